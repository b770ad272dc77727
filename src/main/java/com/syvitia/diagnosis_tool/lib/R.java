package com.syvitia.diagnosis_tool.lib;

public final class R {
    private R() {}

    public static final class color {
        public static final int check_1= 0x7f050052;
        public static final int check_2= 0x7f050053;
        private color() {}
        public static final int bt_bg=0x7f050049;
        public static final int title_bg =0x7f0500ab ;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin=0x7f06004b ;
        public static final int activity_vertical_margin=0x7f06004c ;
    }

    public static final class drawable {
        private drawable() {}
        public static final int bg_cover=0x7f070059 ;
        public static final int btn_test=0x7f070067 ;
        public static final int loading_1=0x7f070135 ;
        public static final int loading_2=0x7f070138 ;
        public static final int loading_3=0x7f070139 ;
        public static final int loading_4=0x7f07013a ;
        public static final int loading_5=0x7f07013b ;
        public static final int loading_6=0x7f07013c ;
        public static final int loading_7=0x7f07013d ;
        public static final int loading_8=0x7f07013e ;
        public static final int loading_9=0x7f07013f ;
        public static final int loading_10=0x7f070136 ;
        public static final int loading_11=0x7f070137 ;
        public static final int loading_animation_1=0x7f070140 ;
        public static final int loading_animation_2=0x7f070141 ;
        public static final int loading_animation_3=0x7f070142 ;

    }

    public static final class id {
        private id() {}
        public static final int bt_operation=0x7f080038 ;
        public static final int iv_animation=0x7f0800d4 ;
        public static final int iv_content=0x7f0800db ;
        public static final int iv_title=0x7f0800f1 ;
        public static final int tv_other_tip=0x7f0801ea ;
        public static final int tv_progress_tip=0x7f0801f3 ;
        public static final int tv_title=0x7f080205 ;
        

    }

    public static final class layout {
        public static final int activity_networkcheck =0x7f0a0024;
        private layout() {}
    }

    public static final class string {
        private string() {}
        public static final int action_settings =0x7f0d00fd;

        public static final int check =0x7f0d0117;
        public static final int check_progress =0x7f0d0118;
        public static final int fail =0x7f0d015d;
        public static final int hello_world =0x7f0d0174;
        
        public static final int main_ui =0x7f0d0183;
        
        public static final int success =0x7f0d0248;
        public static final int title =0x7f0d025e;
        
        public static final int upload =0x7f0d026c;
        public static final int upload_complete =0x7f0d026d;
        public static final int uploading =0x7f0d026e;
        

    }

    public static final class style {
        public static final int AppBaseTheme =0x7f0e0005;
        public static final int DiagnosisToolTheme =0x7f0e00a9 ;
        private style() {}
    }
}
