package com.android.main;

public final class R {
    public static final class anim {
        public static final int slide_left_in=0x7f040000;
        public static final int slide_left_out=0x7f040001;
        public static final int slide_right_in=0x7f040002;
        public static final int slide_right_out=0x7f040003;
        public static final int squareanimation=0x7f040004;
    }
    public static final class array {
        public static final int colors=0x7f050000;
        public static final int entries_list_preference=0x7f050006;
        public static final int entryvalues_list_preference=0x7f050007;
        public static final int planets=0x7f050001;
        public static final int search_menuModes=0x7f050002;
        public static final int select_dialog_items=0x7f050003;
        public static final int select_dialog_items2=0x7f050004;
        public static final int select_dialog_items3=0x7f050005;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int alphag=0x7f020000;
        public static final int alphaw=0x7f020001;
        public static final int ball=0x7f020002;
        public static final int betag=0x7f020003;
        public static final int betaw=0x7f020004;
        public static final int blacksquare=0x7f020005;
        public static final int c3g=0x7f020006;
        public static final int c3w=0x7f020007;
        public static final int c4g=0x7f020008;
        public static final int c4w=0x7f020009;
        public static final int czg=0x7f02000a;
        public static final int czw=0x7f02000b;
        public static final int divide10=0x7f02000c;
        public static final int eeglayout=0x7f02000d;
        public static final int f3g=0x7f02000e;
        public static final int f3w=0x7f02000f;
        public static final int f4g=0x7f020010;
        public static final int f4w=0x7f020011;
        public static final int f7g=0x7f020012;
        public static final int f7w=0x7f020013;
        public static final int f8g=0x7f020014;
        public static final int f8w=0x7f020015;
        public static final int fczg=0x7f020016;
        public static final int fczw=0x7f020017;
        public static final int fpzg=0x7f020018;
        public static final int fpzw=0x7f020019;
        public static final int fzg=0x7f02001a;
        public static final int fzw=0x7f02001b;
        public static final int icon=0x7f02001c;
        public static final int ozg=0x7f02001d;
        public static final int ozw=0x7f02001e;
        public static final int p3g=0x7f02001f;
        public static final int p3w=0x7f020020;
        public static final int p4g=0x7f020021;
        public static final int p4w=0x7f020022;
        public static final int plus=0x7f020023;
        public static final int plus1=0x7f020024;
        public static final int powerdensity=0x7f020025;
        public static final int pzg=0x7f020026;
        public static final int pzw=0x7f020027;
        public static final int ratiobydivide=0x7f020028;
        public static final int ratiobyplus=0x7f020029;
        public static final int subtract=0x7f02002a;
        public static final int subtract1=0x7f02002b;
        public static final int t5g=0x7f02002c;
        public static final int t5w=0x7f02002d;
        public static final int t6g=0x7f02002e;
        public static final int t6w=0x7f02002f;
        public static final int thetag=0x7f020030;
        public static final int thetaw=0x7f020031;
        public static final int times10=0x7f020032;
        public static final int whitesquare=0x7f020033;
    }
    public static final class id {
        public static final int AnalogClock01=0x7f070005;
        public static final int BandPassFilter_toggle=0x7f070012;
        public static final int Button01=0x7f070004;
        public static final int Button02=0x7f070010;
        public static final int ButtonBackToMain=0x7f070000;
        public static final int ButtonExit=0x7f070001;
        public static final int ConnectionONOFF=0x7f070006;
        public static final int HB1Count=0x7f07000a;
        public static final int TextView01=0x7f070003;
        public static final int TextView02=0x7f07000f;
        public static final int changeToCanvasIntentButton=0x7f070007;
        public static final int clearButton=0x7f070008;
        public static final int first=0x7f070002;
        public static final int flipper=0x7f070011;
        public static final int radio1=0x7f070013;
        public static final int radio2=0x7f070014;
        public static final int second=0x7f07000e;
        public static final int simple_anim=0x7f07000c;
        public static final int simple_anim2=0x7f07000d;
        public static final int square=0x7f070016;
        public static final int stopButton=0x7f070009;
        public static final int text=0x7f07000b;
        public static final int third=0x7f070015;
    }
    public static final class layout {
        public static final int canvas=0x7f030000;
        public static final int first_view=0x7f030001;
        public static final int main=0x7f030002;
        public static final int second_view=0x7f030003;
        public static final int slideclockmain=0x7f030004;
        public static final int swipemain=0x7f030005;
        public static final int timedomaindialog=0x7f030006;
        public static final int timedomainlayout=0x7f030007;
    }
    public static final class string {
        public static final int BandPassFilter_toggle=0x7f06000b;
        public static final int CLEAR=0x7f060004;
        public static final int CONNECTION_ON_OFF=0x7f060002;
        public static final int Canvas=0x7f060005;
        public static final int CanvasString=0x7f060006;
        public static final int Disable_Band_Pass_Filter=0x7f06000a;
        public static final int EXIT=0x7f060003;
        public static final int Enable_Band_Pass_Filter=0x7f060009;
        public static final int ZoomIn_text=0x7f060007;
        public static final int ZoomOut_text=0x7f060008;
        public static final int app_name=0x7f060001;
        public static final int frequencyDomainActivity_button_ch1=0x7f060010;
        public static final int hello=0x7f060000;
        public static final int timeDomainDialog_button_cancel=0x7f06000f;
        public static final int timeDomainDialog_button_ok=0x7f06000e;
        public static final int timeDomainDialog_radiobutton_1=0x7f06000c;
        public static final int timeDomainDialog_radiobutton_2=0x7f06000d;
    }
}
