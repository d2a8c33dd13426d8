package com.pelverel.AndroidDragonWarCHS.uc;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int dialog_title_blue=0x7f050002;
        public static final int text_num_gray=0x7f050001;
        public static final int transparent=0x7f050000;
    }
    public static final class drawable {
        public static final int btn_movie_skip=0x7f020000;
        public static final int btn_movie_skip_active=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int show_notice=0x7f020003;
        public static final int show_notice_close=0x7f020004;
        public static final int show_notice_title=0x7f020005;
        public static final int skip_movie_selector=0x7f020006;
        public static final int splashscreen=0x7f020007;
        public static final int umeng_common_gradient_green=0x7f020008;
        public static final int umeng_common_gradient_orange=0x7f020009;
        public static final int umeng_common_gradient_red=0x7f02000a;
        public static final int umeng_update_button_cancel_bg_focused=0x7f02000b;
        public static final int umeng_update_button_cancel_bg_normal=0x7f02000c;
        public static final int umeng_update_button_cancel_bg_selector=0x7f02000d;
        public static final int umeng_update_button_cancel_bg_tap=0x7f02000e;
        public static final int umeng_update_button_close_bg_selector=0x7f02000f;
        public static final int umeng_update_button_ok_bg_focused=0x7f020010;
        public static final int umeng_update_button_ok_bg_normal=0x7f020011;
        public static final int umeng_update_button_ok_bg_selector=0x7f020012;
        public static final int umeng_update_button_ok_bg_tap=0x7f020013;
        public static final int umeng_update_close_bg_normal=0x7f020014;
        public static final int umeng_update_close_bg_tap=0x7f020015;
        public static final int umeng_update_dialog_bg=0x7f020016;
        public static final int umeng_update_title_bg=0x7f020017;
        public static final int umeng_update_wifi_disable=0x7f020018;
        public static final int win_loading=0x7f020019;
    }
    public static final class id {
        public static final int btn_skip=0x7f08001f;
        public static final int fileName=0x7f08000d;
        public static final int game_gl_surfaceview=0x7f080005;
        public static final int helloworld_gl_surfaceview=0x7f080006;
        public static final int imageView1=0x7f080010;
        public static final int kick_off_layout=0x7f080007;
        public static final int loading_progressbar=0x7f08000b;
        public static final int mainDragonWarView=0x7f080002;
        public static final int notice_icon=0x7f08000c;
        public static final int pb_loading=0x7f080004;
        public static final int pg_loading=0x7f080000;
        public static final int progress=0x7f08000f;
        public static final int rate=0x7f08000e;
        public static final int show_close=0x7f080009;
        public static final int show_title=0x7f080008;
        public static final int textField=0x7f080003;
        public static final int tv_info=0x7f080001;
        public static final int umeng_common_notification=0x7f080015;
        public static final int umeng_common_notification_controller=0x7f080012;
        public static final int umeng_common_progress_bar=0x7f080017;
        public static final int umeng_common_progress_text=0x7f080011;
        public static final int umeng_common_rich_notification_cancel=0x7f080014;
        public static final int umeng_common_rich_notification_continue=0x7f080013;
        public static final int umeng_common_title=0x7f080016;
        public static final int umeng_update_content=0x7f08001a;
        public static final int umeng_update_id_cancel=0x7f08001c;
        public static final int umeng_update_id_close=0x7f080019;
        public static final int umeng_update_id_ignore=0x7f08001d;
        public static final int umeng_update_id_ok=0x7f08001b;
        public static final int umeng_update_wifi_indicator=0x7f080018;
        public static final int videoView=0x7f08001e;
        public static final int webView=0x7f08000a;
    }
    public static final class layout {
        public static final int dialog=0x7f030000;
        public static final int game_demo=0x7f030001;
        public static final int helloworld_demo=0x7f030002;
        public static final int notice=0x7f030003;
        public static final int notification_layout=0x7f030004;
        public static final int splashscreen=0x7f030005;
        public static final int umeng_common_download_notification=0x7f030006;
        public static final int umeng_update_dialog=0x7f030007;
        public static final int welcome=0x7f030008;
    }
    public static final class raw {
        public static final int cg_movie3gp=0x7f040000;
    }
    public static final class string {
        public static final int Cancel=0x7f06000f;
        public static final int Ensure=0x7f06000e;
        public static final int M4000=0x7f060012;
        public static final int M4001=0x7f060013;
        public static final int M4003=0x7f060014;
        public static final int M4004=0x7f060015;
        public static final int M4005=0x7f060016;
        public static final int M4006=0x7f060017;
        public static final int M4010=0x7f060018;
        public static final int M6000=0x7f060019;
        public static final int M6001=0x7f06001a;
        public static final int M6002=0x7f06001b;
        public static final int M9000=0x7f060011;
        public static final int UMAppUpdate=0x7f060032;
        public static final int UMBreak_Network=0x7f06002a;
        public static final int UMDialog_InstallAPK=0x7f060036;
        public static final int UMGprsCondition=0x7f060030;
        public static final int UMIgnore=0x7f060034;
        public static final int UMNewVersion=0x7f06002c;
        public static final int UMNotNow=0x7f060033;
        public static final int UMTargetSize=0x7f06002f;
        public static final int UMToast_IsUpdating=0x7f060035;
        public static final int UMUpdateContent=0x7f06002d;
        public static final int UMUpdateNow=0x7f060031;
        public static final int UMUpdateSize=0x7f06002e;
        public static final int UMUpdateTitle=0x7f06002b;
        public static final int activity_remote_service_binding=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int bodyHint=0x7f060007;
        public static final int charsetHint=0x7f06000a;
        public static final int check_sign_failed=0x7f060010;
        public static final int confirm_install=0x7f06000d;
        public static final int confirm_install_hint=0x7f06000c;
        public static final int notify_urlHint=0x7f060009;
        public static final int out_trade_noHint=0x7f060005;
        public static final int partnerHint=0x7f060003;
        public static final int payFail=0x7f06001d;
        public static final int paySuccess=0x7f06001c;
        public static final int remote_call_failed=0x7f060002;
        public static final int sellerHint=0x7f060004;
        public static final int signTypeHint=0x7f06000b;
        public static final int subjectHint=0x7f060006;
        public static final int total_feeHint=0x7f060008;
        public static final int umeng_common_action_cancel=0x7f060022;
        public static final int umeng_common_action_continue=0x7f060021;
        public static final int umeng_common_action_info_exist=0x7f06001e;
        public static final int umeng_common_action_pause=0x7f060020;
        public static final int umeng_common_download_failed=0x7f060027;
        public static final int umeng_common_download_finish=0x7f060028;
        public static final int umeng_common_download_notification_prefix=0x7f060023;
        public static final int umeng_common_info_interrupt=0x7f06001f;
        public static final int umeng_common_network_break_alert=0x7f060026;
        public static final int umeng_common_patch_finish=0x7f060029;
        public static final int umeng_common_start_download_notification=0x7f060024;
        public static final int umeng_common_start_patch_notification=0x7f060025;
    }
    public static final class style {
        public static final int LodingDialog=0x7f070000;
    }
}
