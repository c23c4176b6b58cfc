package com.example.update.downUpdater;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int xupdate_app_window_in = 2130771995;
        public static final int xupdate_app_window_out = 2130771996;
    }

    public static final class attr {
        private attr() {}

        public static final int xnpb_current = 2130837960;
        public static final int xnpb_max = 2130837961;
        public static final int xnpb_reached_bar_height = 2130837962;
        public static final int xnpb_reached_color = 2130837963;
        public static final int xnpb_text_color = 2130837964;
        public static final int xnpb_text_offset = 2130837965;
        public static final int xnpb_text_size = 2130837966;
        public static final int xnpb_text_visibility = 2130837967;
        public static final int xnpb_unreached_bar_height = 2130837968;
        public static final int xnpb_unreached_color = 2130837969;
    }

    public static final class drawable {
        private drawable() {}

        public static final int dialog_title_bg = 2131099840;
        public static final int dialog_update_bg = 2131099841;
        public static final int progressbar = 2131099884;
        public static final int rounded_bg_white = 2131099892;
        public static final int xupdate_bg_app_info = 2131099973;
        public static final int xupdate_bg_app_top = 2131099974;
        public static final int xupdate_icon_app_close = 2131099975;
    }

    public static final class id {
        private id() {}

        public static final int invisible = 2131165500;
        public static final int iv_close = 2131165508;
        public static final int iv_top = 2131165529;
        public static final int line = 2131165534;
        public static final int ll_close = 2131165540;
        public static final int ll_top = 2131165542;
        public static final int progress_bg = 2131165577;

        public static final int goBacUpdate = 2131165475;
        public static final int btn_update = 2131165308;
        public static final int progress_bar_h = 2131165576;
        public static final int down_msg_tip = 2131165386;

        public static final int visible = 2131165736;

        public static final int tv_title = 2131165720;
        public static final int tv_update_info = 2131165721;
    }

    public static final class layout {
        private layout() {}

        public static final int xupdate_dialog_app = 2131296405;
    }

    public static final class string {
        private string() {}

        public static final int app_updater_error_notification_content = 2131558566;

        public static final int app_updater_error_notification_content_re_download = 2131558567;

        public static final int app_updater_error_notification_title = 2131558568;

        public static final int app_updater_finish_notification_content = 2131558569;

        public static final int app_updater_finish_notification_title = 2131558570;

        public static final int app_updater_progress_notification_content = 2131558571;

        public static final int app_updater_progress_notification_title = 2131558572;

        public static final int app_updater_start_notification_content = 2131558573;

        public static final int app_updater_start_notification_title = 2131558574;

        public static final int xupdate_connecting_service = 2131558930;

        public static final int xupdate_download_complete = 2131558931;

        public static final int xupdate_error_check_apk_cache_dir_empty = 2131558932;

        public static final int xupdate_error_check_ignored_version = 2131558933;

        public static final int xupdate_error_check_json_empty = 2131558934;

        public static final int xupdate_error_check_net_request = 2131558935;

        public static final int xupdate_error_check_no_network = 2131558936;

        public static final int xupdate_error_check_no_new_version = 2131558937;

        public static final int xupdate_error_check_no_wifi = 2131558938;

        public static final int xupdate_error_check_parse = 2131558939;

        public static final int xupdate_error_check_updating = 2131558940;

        public static final int xupdate_error_download_failed = 2131558941;

        public static final int xupdate_error_download_permission_denied = 2131558942;

        public static final int xupdate_error_install_failed = 2131558943;

        public static final int xupdate_error_prompt_activity_destroy = 2131558944;

        public static final int xupdate_error_prompt_unknown = 2131558945;

        public static final int xupdate_lab_background_update = 2131558946;

        public static final int xupdate_lab_downloading = 2131558947;

        public static final int xupdate_lab_ignore = 2131558948;

        public static final int xupdate_lab_install = 2131558949;

        public static final int xupdate_lab_new_version_size = 2131558950;

        public static final int xupdate_lab_ready_update = 2131558951;

        public static final int xupdate_lab_update = 2131558952;

        public static final int xupdate_start_download = 2131558953;

        public static final int xupdate_tip_download_url_error = 2131558954;

        public static final int xupdate_tip_permissions_reject = 2131558955;
    }

    public static final class style {
        private style() {}

        public static final int update_theme_alert = 2131624335;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] XNumberProgressBar = {
            2130837960, 2130837961, 2130837962, 2130837963, 2130837964,
            2130837965, 2130837966, 2130837967, 2130837968, 2130837969
        };
        public static final int XNumberProgressBar_xnpb_current = 0;

        public static final int XNumberProgressBar_xnpb_max = 1;

        public static final int XNumberProgressBar_xnpb_reached_bar_height = 2;

        public static final int XNumberProgressBar_xnpb_reached_color = 3;

        public static final int XNumberProgressBar_xnpb_text_color = 4;

        public static final int XNumberProgressBar_xnpb_text_offset = 5;

        public static final int XNumberProgressBar_xnpb_text_size = 6;

        public static final int XNumberProgressBar_xnpb_text_visibility = 7;

        public static final int XNumberProgressBar_xnpb_unreached_bar_height = 8;

        public static final int XNumberProgressBar_xnpb_unreached_color = 9;
    }

    public static final class xml {
        private xml() {}

        public static final int app_updater_paths = 2131755008;
    }
}
