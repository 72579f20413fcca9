package com.ellafen.wpor;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050004;
        public static final int na_blueee=0x7f050002;
        public static final int na_cooler=0x7f050001;
        public static final int progress_color=0x7f050006;
        public static final int solid_white=0x7f050000;
        public static final int song_name_color=0x7f050003;
        public static final int volumefill=0x7f050005;
    }
    public static final class drawable {
        public static final int backgrad=0x7f020000;
        public static final int backgrad_fill=0x7f020001;
        public static final int background_fill=0x7f020002;
        public static final int background_img=0x7f020003;
        public static final int contact_gray=0x7f020004;
        public static final int contact_white=0x7f020005;
        public static final int home_gray=0x7f020006;
        public static final int home_white=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int icon_help_tab=0x7f02000a;
        public static final int icon_player_tab=0x7f02000b;
        public static final int icon_request_tab=0x7f02000c;
        public static final int icon_videos_tab=0x7f02000d;
        public static final int logo=0x7f02000e;
        public static final int metabg=0x7f02000f;
        public static final int metabg2=0x7f020010;
        public static final int metabg3=0x7f020011;
        public static final int metadatabg=0x7f020012;
        public static final int playbtn=0x7f020013;
        public static final int progress=0x7f020014;
        public static final int progress_fill=0x7f020015;
        public static final int progressgrad_fill=0x7f020016;
        public static final int question_gray=0x7f020017;
        public static final int question_white=0x7f020018;
        public static final int request_gray=0x7f020019;
        public static final int request_white=0x7f02001a;
        public static final int rounded_corners_white=0x7f02001b;
        public static final int screen_background_black=0x7f020021;
        public static final int songprog=0x7f02001c;
        public static final int splash=0x7f02001d;
        public static final int staticon=0x7f02001e;
        public static final int stopbtn=0x7f02001f;
        public static final int translucent_background=0x7f020022;
        public static final int transparent_background=0x7f020023;
        public static final int volume_progress=0x7f020020;
    }
    public static final class id {
        public static final int IMV_playpause=0x7f070008;
        public static final int LL_playPause=0x7f070007;
        public static final int LinearLayout02=0x7f070004;
        public static final int PGB_myProgressbar=0x7f07000d;
        public static final int RelativeLayout01=0x7f07000c;
        public static final int SKB_volume=0x7f07000b;
        public static final int TV_artistname=0x7f070005;
        public static final int TV_songname=0x7f070006;
        public static final int advert=0x7f07000a;
        public static final int contact_top=0x7f070000;
        public static final int help_top=0x7f070003;
        public static final int imageView1=0x7f070002;
        public static final int links=0x7f070001;
        public static final int sbVolume=0x7f070009;
        public static final int webview=0x7f07000e;
    }
    public static final class layout {
        public static final int contact_layout=0x7f030000;
        public static final int help_layout=0x7f030001;
        public static final int player_layout=0x7f030002;
        public static final int player_layout2=0x7f030003;
        public static final int requests_layout=0x7f030004;
        public static final int tab_content=0x7f030005;
    }
    public static final class string {
        public static final int Lable=0x7f060001;
        public static final int PhoneHeader=0x7f060008;
        public static final int addressfull=0x7f06000b;
        public static final int addresstxt=0x7f06000a;
        public static final int app_name=0x7f060003;
        public static final int app_version=0x7f060004;
        public static final int contact_top=0x7f060006;
        public static final int help_top=0x7f06000e;
        public static final int myNetworkChecker=0x7f060002;
        public static final int notification_statred=0x7f060000;
        public static final int officehours=0x7f06000d;
        public static final int officehourstxt=0x7f06000c;
        public static final int phonenum=0x7f060009;
        public static final int text_exception=0x7f060005;
        public static final int websiteurl=0x7f060007;
    }
}
