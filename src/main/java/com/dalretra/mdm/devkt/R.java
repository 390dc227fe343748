package com.dalretra.mdm.devkt;

public final class R {
    public static final class drawable {
        public static final int mdm_bg_loading=0x7f020005;
        public static final int mdm_landscape=0x7f020006;
        public static final int mdm_logo=0x7f020009;
        public static final int mdm_progress=0x7f02000a;
        public static final int mdm_progress_bg=0x7f02000b;
        public static final int mdm_pull_to_refresh_down_arrow=0x7f02000c;
        public static final int mdm_pull_to_refresh_up_arrow=0x7f02000d;
    }
    public static final class id {
        public static final int loading_bar_progress=0x7f090005;
        public static final int loading_bar_text=0x7f090006;
        public static final int main_loading_bar=0x7f090004;
        public static final int pull_to_lebel_text=0x7f09000d;
        public static final int pull_to_refresh_image=0x7f09000f;
        public static final int pull_to_refresh_progress=0x7f09000e;
        public static final int pull_to_refresh_text=0x7f09000c;
    }
    public static final class layout {
        public static final int mdm_downloading_dialog=0x7f030002;
        public static final int mdm_pull_to_refresh_header=0x7f030005;
    }
    public static final class string {
        public static final int mdm_app_name=0x7f050004;
        public static final int mdm_click_again_to_exit=0x7f050009;
        public static final int mdm_downloading=0x7f05000c;
        public static final int mdm_email_client_not_found=0x7f05000a;
        public static final int mdm_exit_dialog=0x7f050006;
        public static final int mdm_exit_dialog_cancel=0x7f050008;
        public static final int mdm_exit_dialog_ok=0x7f050007;
        public static final int mdm_main_activity_title=0x7f050005;
        public static final int mdm_menu_refresh=0x7f05000b;
        public static final int mdm_null=0x7f05000d;
        public static final int mdm_pull_to_refresh_pull_label=0x7f050000;
        public static final int mdm_pull_to_refresh_refreshing_label=0x7f050002;
        public static final int mdm_pull_to_refresh_release_label=0x7f050001;
        public static final int mdm_pull_to_refresh_tap_label=0x7f050003;
    }
    public static final class style {
        public static final int MDMAppTheme=0x7f060000;
        public static final int MDMProgressStyle=0x7f060001;
    }
}
