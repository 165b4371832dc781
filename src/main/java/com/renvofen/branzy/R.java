package com.renvofen.branzy;

public final class R {
    private R() {}

    public static final class color {
        public static int black;
        public static int main;
        public static int white;

        private color() {}

        static {
            black = 0x7f050021;
            main = 0x7f0501fd;
            white = 0x7f0502e9;

        }
    }

    public static final class dimen {
        public static int aaa;
        public static int bbb;

        private dimen() {}

        static {
            aaa = 0x7f060000;
            bbb = 0x7f060053;

        }
    }

    public static final class drawable {
        public static int dialog_shape;
        public static int ic_launcher_background;
        public static int ic_launcher_foreground;

        private drawable() {}

        static {
            dialog_shape = 0x7f070087;
            ic_launcher_background = 0x7f070092;
            ic_launcher_foreground = 0x7f070093;

        }
    }

    public static final class id {
        public static int dialog_cancel;
        public static int dialog_confirm;
        public static int dialog_content;
        public static int dialog_title;
        public static int err_body;
        public static int holeView;
        public static int holedProgress;
        public static int mProgress;
        public static int mWebView;
        public static int main;

        private id() {}

        static {
            dialog_cancel = 0x7f080096;
            dialog_confirm = 0x7f080097;
            dialog_content = 0x7f080098;
            dialog_title = 0x7f080099;
            err_body = 0x7f0800b7;
            holeView = 0x7f0800d7;
            holedProgress = 0x7f0800d8;
            mProgress = 0x7f0800f8;
            mWebView = 0x7f0800f9;
            main = 0x7f0800fa;

        }
    }

    public static final class layout {
        public static int activity_main;
        public static int activity_next;
        public static int activity_splash;
        public static int tips_dialog;

        private layout() {}

        static {
            activity_main = 0x7f0b001c;
            activity_next = 0x7f0b001d;
            activity_splash = 0x7f0b001e;
            tips_dialog = 0x7f0b006e;

        }
    }

    public static final class mipmap {
        public static int ic_launcher;

        private mipmap() {}

        static {
            ic_launcher = 0x7f0e0000;

        }
    }

    public static final class string {
        public static int app_name;

        private string() {}

        static {
            app_name = 0x7f10001c;

        }
    }

    public static final class style {
        public static int Base_Theme_bwm_project;
        public static int CustomDialog;
        public static int Theme_bwm_project;

        private style() {}

        static {
            Base_Theme_bwm_project = 0x7f110078;
            CustomDialog = 0x7f110123;
            Theme_bwm_project = 0x7f11027b;

        }
    }

    public static final class xml {
        public static int backup_rules;
        public static int data_extraction_rules;

        private xml() {}

        static {
            backup_rules = 0x7f130000;
            data_extraction_rules = 0x7f130001;

        }
    }
}
