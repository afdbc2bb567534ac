package com.velnetor.tools;

public final class R
{
    public final static class attr
    {
        public static final int allowEmpty = 2130772153;
        public static final int backgroud = 2130772164;
        public static final int civ_border_color = 2130772148;
        public static final int civ_border_overlay = 2130772149;
        public static final int civ_border_width = 2130772147;
        public static final int civ_fill_color = 2130772150;
        public static final int gpvGridColor = 2130772159;
        public static final int gpvLineColor = 2130772158;
        public static final int gpvLineWidth = 2130772160;
        public static final int gpvPasswordLength = 2130772161;
        public static final int gpvPasswordTransformation = 2130772162;
        public static final int gpvPasswordType = 2130772163;
        public static final int gpvTextColor = 2130772156;
        public static final int gpvTextSize = 2130772157;
        public static final int hintText = 2130772152;
        public static final int textSize = 2130772155;
        public static final int title_color = 2130772166;
        public static final int title_size = 2130772165;
        public static final int validationMessage = 2130772151;
        public static final int validatorType = 2130772154;
    }

    public final static class color
    {
        public static final int color_b7b7b7 = 2131558468;
        public static final int jrmf_b_black = 2131558545;
        public static final int jrmf_b_blue = 2131558546;
        public static final int jrmf_b_title_bar_color = 2131558547;
        public static final int jrmf_b_transparent = 2131558548;
        public static final int jrmf_b_white = 2131558549;
    }

    public final static class dimen
    {
        public static final int base_margin = 2131230791;
        public static final int base_margin2 = 2131230792;
        public static final int base_padding = 2131230793;
        public static final int base_padding2 = 2131230794;
        public static final int btn_height = 2131230796;
        public static final int btn_radius = 2131230797;
        public static final int item_mywallet_height = 2131230850;
        public static final int item_trade_detail_height = 2131230851;
        public static final int title_bar_text_size = 2131230876;
        public static final int titlebar_height = 2131230877;
    }

    public final static class drawable
    {
        public static final int jrmf_b_bg_search_input = 2130838346;
        public static final int jrmf_b_btn_close = 2130838347;
        public static final int jrmf_b_dialog_background = 2130838348;
        public static final int jrmf_b_failure = 2130838349;
        public static final int jrmf_b_round_spinner_fade = 2130838350;
        public static final int jrmf_b_round_spinner_fade_00 = 2130838351;
        public static final int jrmf_b_round_spinner_fade_01 = 2130838352;
        public static final int jrmf_b_round_spinner_fade_02 = 2130838353;
        public static final int jrmf_b_round_spinner_fade_03 = 2130838354;
        public static final int jrmf_b_round_spinner_fade_04 = 2130838355;
        public static final int jrmf_b_round_spinner_fade_05 = 2130838356;
        public static final int jrmf_b_round_spinner_fade_06 = 2130838357;
        public static final int jrmf_b_round_spinner_fade_07 = 2130838358;
        public static final int jrmf_b_selector_cursor = 2130838359;
        public static final int jrmf_b_shape_round_white = 2130838360;
        public static final int jrmf_b_success = 2130838361;
        public static final int jrmf_b_top_back = 2130838362;
    }

    public final static class id
    {
        public static final int alpha = 2131623991;
        public static final int alphaNumeric = 2131623992;
        public static final int editText = 2131624487;
        public static final int email = 2131623993;
        public static final int idbet_inputview = 2131625489;
        public static final int imageview_failure = 2131625483;
        public static final int imageview_progress_spinner = 2131625482;
        public static final int imageview_success = 2131625484;
        public static final int iv_back = 2131625491;
        public static final int numberPassword = 2131623996;
        public static final int numeric = 2131623994;
        public static final int phone = 2131623995;
        public static final int rootStatusbar = 2131625490;
        public static final int textPassword = 2131623997;
        public static final int textVisiblePassword = 2131623998;
        public static final int textViewHintTop = 2131625488;
        public static final int textWebPassword = 2131623999;
        public static final int textview_message = 2131625485;
        public static final int tv_left = 2131625486;
        public static final int tv_right = 2131625487;
        public static final int tv_title = 2131624743;
    }

    public final static class layout
    {
        public static final int jrmf_b_dialog_progress = 2130903407;
        public static final int jrmf_b_dialog_pwd_error = 2130903408;
        public static final int jrmf_b_divider = 2130903409;
        public static final int jrmf_b_floating_label_text_view = 2130903410;
        public static final int jrmf_b_gridpasswordview = 2130903411;
        public static final int jrmf_b_textview = 2130903412;
        public static final int jrmf_b_title_bar = 2130903413;
    }

    public final static class raw
    {
        public static final int velnetor = 2131034114;
    }

    public final static class style
    {
        public static final int GridPasswordView_EditText = 2131296461;
        public static final int Jrmf_b_DialogTheme = 2131296463;
        public static final int Jrmf_b_GridPasswordView = 2131296464;
        public static final int Jrmf_b_GridPasswordView_Divider = 2131296465;
        public static final int Jrmf_b_GridPasswordView_TextView = 2131296466;
        public static final int jrmf_b_dialog = 2131296720;
    }

    public static final class styleable
    {
        public static final int[] Jrmf_b_CircleImageView = new int[] { attr.civ_border_width, attr.civ_border_color, attr.civ_border_overlay, attr.civ_fill_color };
        public static final int Jrmf_b_CircleImageView_civ_border_color = 1;
        public static final int Jrmf_b_CircleImageView_civ_border_overlay = 2;
        public static final int Jrmf_b_CircleImageView_civ_border_width = 0;
        public static final int Jrmf_b_CircleImageView_civ_fill_color = 3;
        public static final int[] Jrmf_b_FloatingLabelTextView = new int[] { attr.validationMessage, attr.hintText, attr.allowEmpty, attr.validatorType, attr.textSize };
        public static final int Jrmf_b_FloatingLabelTextView_allowEmpty = 2;
        public static final int Jrmf_b_FloatingLabelTextView_hintText = 1;
        public static final int Jrmf_b_FloatingLabelTextView_textSize = 4;
        public static final int Jrmf_b_FloatingLabelTextView_validationMessage = 0;
        public static final int Jrmf_b_FloatingLabelTextView_validatorType = 3;
        public static final int[] Jrmf_b_GridPasswordView = new int[] { attr.gpvTextColor, attr.gpvTextSize, attr.gpvLineColor, attr.gpvGridColor, attr.gpvLineWidth, attr.gpvPasswordLength, attr.gpvPasswordTransformation, attr.gpvPasswordType };
        public static final int Jrmf_b_GridPasswordView_gpvGridColor = 3;
        public static final int Jrmf_b_GridPasswordView_gpvLineColor = 2;
        public static final int Jrmf_b_GridPasswordView_gpvLineWidth = 4;
        public static final int Jrmf_b_GridPasswordView_gpvPasswordLength = 5;
        public static final int Jrmf_b_GridPasswordView_gpvPasswordTransformation = 6;
        public static final int Jrmf_b_GridPasswordView_gpvPasswordType = 7;
        public static final int Jrmf_b_GridPasswordView_gpvTextColor = 0;
        public static final int Jrmf_b_GridPasswordView_gpvTextSize = 1;
        public static final int[] Jrmf_b_TitleBar = new int[] { attr.backgroud, attr.title_size, attr.title_color };
        public static final int Jrmf_b_TitleBar_backgroud = 0;
        public static final int Jrmf_b_TitleBar_title_color = 2;
        public static final int Jrmf_b_TitleBar_title_size = 1;
    }
}
