package com.beltetra.nfcstarutil;

public final class R {
    public static final class anim {
        public static final int ballon_and_normal = 2130968588;
        public static final int fast_slide_in_left = 2130968595;
        public static final int fast_slide_out_right = 2130968596;
        public static final int slide_fade_in_top = 2130968604;
        public static final int slide_fade_out_top = 2130968605;
        public static final int slide_in_bottom = 2130968606;
        public static final int slide_in_top = 2130968607;
        public static final int slide_out_bottom = 2130968608;
        public static final int slide_out_top = 2130968609;
    }
    public static final class attr {
        public static final int animationDuration = 2130772531;
        public static final int bounded_height = 2130772532;
        public static final int contentContainer = 2130772530;
        public static final int customBackground = 2130772510;
        public static final int desc = 2130772509;
        public static final int displayable = 2130772512;
        public static final int fitRatio = 2130772520;
        public static final int fitType = 2130772519;
        public static final int fontPath = 2130772515;
        public static final int forceExpand = 2130772526;
        public static final int heightRatio = 2130772517;
        public static final int layoutContent = 2130772529;
        public static final int layoutHandle = 2130772528;
        public static final int maxChar = 2130772511;
        public static final int minTextSize = 2130772523;
        public static final int numRows = 2130772518;
        public static final int precision = 2130772524;
        public static final int scrollable = 2130772521;
        public static final int secondGravity = 2130772514;
        public static final int sizeRatio = 2130772513;
        public static final int sizeToFit = 2130772525;
        public static final int swipable = 2130772527;
        public static final int text = 2130772508;
        public static final int trimRadius = 2130772522;
        public static final int widthRatio = 2130772516;
    }
    public static final class bool {
    	public static final int isNotIceCreamSandwich = 2131492868;
    }
    public static final class color {
        public static final int black = 2131623947;
        public static final int blue = 2131623948;
        public static final int brown = 2131623955;
        public static final int cyan = 2131623984;
        public static final int dark_blue = 2131623985;
        public static final int dim_gray = 2131623999;
        public static final int gainsboro = 2131624004;
        public static final int gold = 2131624005;
        public static final int gray = 2131624006;
        public static final int green = 2131624007;
        public static final int green_yellow = 2131624008;
        public static final int light_blue = 2131624011;
        public static final int light_gray = 2131624012;
        public static final int lime = 2131624013;
        public static final int orange = 2131624035;
        public static final int red = 2131624053;
        public static final int royal_blue = 2131624056;
        public static final int spring_green = 2131624061;
        public static final int vpi__background_holo_dark = 2131624074;
        public static final int vpi__background_holo_light = 2131624075;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131624076;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131624077;
        public static final int vpi__bright_foreground_holo_dark = 2131624078;
        public static final int vpi__bright_foreground_holo_light = 2131624079;
        public static final int vpi__bright_foreground_inverse_holo_dark = 2131624080;
        public static final int vpi__bright_foreground_inverse_holo_light = 2131624081;
        public static final int white = 2131624093;
        public static final int yellow = 2131624094;
        public static final int yellow_green = 2131624095;
    }
    public static final class dimen {
        public static final int recycle_view_scroll_distance = 2131361992;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837739;
        public static final int selector_common_black_text = 2130837954;
        public static final int selector_common_white_text = 2130837955;
    }
    public static final class id {
        public static final int actionActionValue = 2131755469;
        public static final int alternativeCarrierAuxiliaryDataReferencesValue = 2131755472;
        public static final int alternativeCarrierCarrierDataReferenceValue = 2131755471;
        public static final int alternativeCarrierCarrierPowerStateValue = 2131755470;
        public static final int androidApplicationPackageNameValue = 2131755467;
        public static final int bottom = 2131755083;
        public static final int center = 2131755084;
        public static final int center_horizontal = 2131755085;
        public static final int center_vertical = 2131755086;
        public static final int clip_horizontal = 2131755095;
        public static final int clip_vertical = 2131755096;
        public static final int content = 2131755282;
        public static final int contentValue = 2131755474;
        public static final int end = 2131755087;
        public static final int fill = 2131755097;
        public static final int fill_horizontal = 2131755098;
        public static final int fill_vertical = 2131755088;
        public static final int fitHeight = 2131755179;
        public static final int fitWidth = 2131755180;
        public static final int genericControlActionRow = 2131755478;
        public static final int genericControlActionValue = 2131755480;
        public static final int genericControlConfigurationByteValue = 2131755475;
        public static final int genericControlDataRow = 2131755481;
        public static final int genericControlDataValue = 2131755482;
        public static final int genericControlTargetRow = 2131755476;
        public static final int genericControlTargetValue = 2131755477;
        public static final int geoAltitudeRow = 2131755487;
        public static final int geoAltitudeValue = 2131755488;
        public static final int geoLatitudeRow = 2131755483;
        public static final int geoLatitudeValue = 2131755484;
        public static final int geoLongitudeRow = 2131755485;
        public static final int geoLongitudeValue = 2131755486;
        public static final int geoQueryRow = 2131755489;
        public static final int geoQueryValue = 2131755490;
        public static final int handoverCarrierCarrierDataValue = 2131755493;
        public static final int handoverCarrierCarrierTypeFormatValue = 2131755491;
        public static final int handoverCarrierCarrierTypeValue = 2131755492;
        public static final int handoverRequestAlternativeCarriersValue = 2131755497;
        public static final int handoverRequestCollisionResolutionValue = 2131755496;
        public static final int handoverRequestMajorVersionValue = 2131755494;
        public static final int handoverRequestMinorVersionValue = 2131755495;
        public static final int handoverSelectAlternativeCarriersValue = 2131755500;
        public static final int handoverSelectErrorValue = 2131755501;
        public static final int handoverSelectMajorVersionValue = 2131755498;
        public static final int handoverSelectMinorVersionValue = 2131755499;
        public static final int label = 2131755465;
        public static final int left = 2131755089;
        public static final int merge_imageview_textswitcher_imageview = 2131755432;
        public static final int merge_imageview_textswitcher_rl_container = 2131755431;
        public static final int merge_imageview_textswitcher_tw = 2131755433;
        public static final int merge_imageview_textview_imageview = 2131755435;
        public static final int merge_imageview_textview_rl_container = 2131755434;
        public static final int merge_imageview_textview_textview = 2131755436;
        public static final int merge_ratingbar_textview_layout_container = 2131755437;
        public static final int merge_ratingbar_textview_rb_rate = 2131755438;
        public static final int merge_ratingbar_textview_tv_text = 2131755439;
        public static final int mimemediaMimetypeValue = 2131755502;
        public static final int mimemediaSizeValue = 2131755503;
        public static final int namespaceValue = 2131755473;
        public static final int recordListView = 2131755537;
        public static final int right = 2131755090;
        public static final int size = 2131755466;
        public static final int smartPosterActionValue = 2131755506;
        public static final int smartPosterTitleDescriptor = 2131755479;
        public static final int smartPosterTitleValue = 2131755504;
        public static final int smartPosterURIValue = 2131755505;
        public static final int start = 2131755091;
        public static final int textEncodingValue = 2131755509;
        public static final int textLocaleValue = 2131755508;
        public static final int textMessageValue = 2131755507;
        public static final int top = 2131755092;
        public static final int uriValue = 2131755468;
    }
    public static final class integer {
        public static final int animation_duration_blink = 2131558403;
        public static final int animation_duration_move = 2131558404;
        public static final int animation_duration_move_delay = 2131558405;
        public static final int animation_duration_scale = 2131558406;
        public static final int animation_slide_duration = 2131558407;
    }
    public static final class layout {
        public static final int common_container_fragment = 2130903084;
        public static final int dummy_fragment = 2130903100;
        public static final int merge_imageview_textswitcher = 2130903138;
        public static final int merge_imageview_textview = 2130903139;
        public static final int merge_ratingbar_textview = 2130903140;
        public static final int ndef_record = 2130903147;
        public static final int ndef_record_aar = 2130903148;
        public static final int ndef_record_absolute_uri = 2130903149;
        public static final int ndef_record_action = 2130903150;
        public static final int ndef_record_alternative_carrier = 2130903151;
        public static final int ndef_record_empty = 2130903152;
        public static final int ndef_record_external = 2130903153;
        public static final int ndef_record_generic_control = 2130903154;
        public static final int ndef_record_geo = 2130903155;
        public static final int ndef_record_handover_carrier = 2130903156;
        public static final int ndef_record_handover_request = 2130903157;
        public static final int ndef_record_handover_select = 2130903158;
        public static final int ndef_record_mimemedia = 2130903159;
        public static final int ndef_record_smartposter = 2130903160;
        public static final int ndef_record_text = 2130903161;
        public static final int ndef_record_unknown = 2130903162;
        public static final int ndef_record_uri = 2130903163;
        public static final int reader = 2130903183;
        public static final int writer = 2130903188;
    }
    public static final class raw {
        public static final int aar = 2131230720;
        public static final int aar2 = 2131230721;
    }
    public static final class string {
        public static final int absoluteURI = 2131296372;
        public static final int action = 2131296373;
        public static final int actionAction = 2131296374;
        public static final int alternativeCarrier = 2131296375;
        public static final int alternativeCarrierAuxiliaryDataReferences = 2131296376;
        public static final int alternativeCarrierCarrierDataReference = 2131296377;
        public static final int alternativeCarrierCarrierPowerState = 2131296378;
        public static final int androidApplication = 2131296379;
        public static final int androidApplicationPackageName = 2131296380;
        public static final int app_name = 2131296381;
        public static final int cannotWriteTechMessage = 2131296384;
        public static final int common_alert_dialog_cancel = 2131296388;
        public static final int common_alert_dialog_no = 2131296389;
        public static final int common_alert_dialog_ok = 2131296390;
        public static final int common_alert_dialog_title = 2131296391;
        public static final int common_alert_dialog_yes = 2131296392;
        public static final int common_msg_error = 2131296393;
        public static final int common_msg_execute = 2131296394;
        public static final int common_msg_no = 2131296395;
        public static final int common_msg_no_error = 2131296396;
        public static final int common_msg_ok = 2131296397;
        public static final int common_msg_wait = 2131296398;
        public static final int common_msg_yes = 2131296399;
        public static final int content = 2131296402;
        public static final int empty = 2131296404;
        public static final int external = 2131296405;
        public static final int genericControl = 2131296408;
        public static final int genericControlAction = 2131296409;
        public static final int genericControlConfigurationByte = 2131296410;
        public static final int genericControlData = 2131296411;
        public static final int genericControlDataRecords = 2131296412;
        public static final int genericControlTarget = 2131296413;
        public static final int geo = 2131296414;
        public static final int geoAltitudeName = 2131296415;
        public static final int geoLatitudeName = 2131296416;
        public static final int geoLongitudeName = 2131296417;
        public static final int geoQueryName = 2131296418;
        public static final int handoverCarrier = 2131296423;
        public static final int handoverCarrierCarrierData = 2131296424;
        public static final int handoverCarrierCarrierDataValue = 2131296425;
        public static final int handoverCarrierCarrierType = 2131296426;
        public static final int handoverCarrierCarrierTypeFormat = 2131296427;
        public static final int handoverRequest = 2131296428;
        public static final int handoverRequestAlternativeCarriers = 2131296429;
        public static final int handoverRequestCollisionResolution = 2131296430;
        public static final int handoverRequestMajorVersion = 2131296431;
        public static final int handoverRequestMinorVersion = 2131296432;
        public static final int handoverSelect = 2131296433;
        public static final int handoverSelectAlternativeCarriers = 2131296434;
        public static final int handoverSelectError = 2131296435;
        public static final int handoverSelectMajorVersion = 2131296436;
        public static final int handoverSelectMinorVersion = 2131296437;
        public static final int invalidNicePaymentReturns = 2131296438;
        public static final int mimemedia = 2131296440;
        public static final int mimemediaMimetype = 2131296441;
        public static final int mimemediaSize = 2131296442;
        public static final int namespace = 2131296443;
        public static final int ndefFormattedWriteFailed = 2131296444;
        public static final int ndefUnformattedWriteFailed = 2131296445;
        public static final int nfcMessage = 2131296446;
        public static final int noNfcMessage = 2131296447;
        public static final int readEmptyMessage = 2131296454;
        public static final int readMultipleNDEFMessage = 2131296455;
        public static final int readNonNDEFMessage = 2131296456;
        public static final int readSingleNDEFMessage = 2131296457;
        public static final int reader = 2131296458;
        public static final int reserved = 2131296459;
        public static final int smartPoster = 2131296460;
        public static final int smartPosterAction = 2131296461;
        public static final int smartPosterTitle = 2131296462;
        public static final int smartPosterURI = 2131296463;
        public static final int tagNotWritable = 2131296464;
        public static final int tagTooSmallMessage = 2131296465;
        public static final int text = 2131296469;
        public static final int textEncoding = 2131296470;
        public static final int textLocale = 2131296471;
        public static final int textMessage = 2131296472;
        public static final int unchanged = 2131296473;
        public static final int unknown = 2131296474;
        public static final int uri = 2131296475;
        public static final int wellknownURI = 2131296476;
        public static final int writer = 2131296477;
        public static final int wroteFormattedTag = 2131296478;
        public static final int wroteUnformattedTag = 2131296479;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131427340;
        public static final int AppTheme = 2131427483;
        public static final int AppThemeNoActionBar = 2131427484;
        public static final int CustomFullScreenDialog = 2131427552;
        public static final int CustomNoTitleDialog = 2131427553;
    }
    public static final class styleable {
        public static final int[] customView = { android.R.attr.textSize, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.gravity, android.R.attr.orientation, android.R.attr.background, 
            android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing, android.R.attr.numColumns, android.R.attr.src, 
            android.R.attr.scaleType, android.R.attr.numStars, android.R.attr.rating, android.R.attr.stepSize, android.R.attr.isIndicator, android.R.attr.bufferType, android.R.attr.text, android.R.attr.hint, android.R.attr.lines, android.R.attr.maxLength, 
            android.R.attr.inputType, android.R.attr.imeOptions, android.R.attr.alpha, android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.textAllCaps,
            17891369, // framework drawableAlpha, not in the public android.R.attr
            com.beltetra.nfcstarutil.R.attr.text, 
            com.beltetra.nfcstarutil.R.attr.desc, com.beltetra.nfcstarutil.R.attr.customBackground, com.beltetra.nfcstarutil.R.attr.maxChar, com.beltetra.nfcstarutil.R.attr.displayable, com.beltetra.nfcstarutil.R.attr.sizeRatio, com.beltetra.nfcstarutil.R.attr.secondGravity, com.beltetra.nfcstarutil.R.attr.fontPath, com.beltetra.nfcstarutil.R.attr.widthRatio, 
            com.beltetra.nfcstarutil.R.attr.heightRatio, com.beltetra.nfcstarutil.R.attr.numRows, com.beltetra.nfcstarutil.R.attr.fitType, com.beltetra.nfcstarutil.R.attr.fitRatio, com.beltetra.nfcstarutil.R.attr.scrollable, com.beltetra.nfcstarutil.R.attr.trimRadius, com.beltetra.nfcstarutil.R.attr.minTextSize, com.beltetra.nfcstarutil.R.attr.precision, 
            com.beltetra.nfcstarutil.R.attr.sizeToFit, com.beltetra.nfcstarutil.R.attr.forceExpand, com.beltetra.nfcstarutil.R.attr.swipable, com.beltetra.nfcstarutil.R.attr.layoutHandle, com.beltetra.nfcstarutil.R.attr.layoutContent, com.beltetra.nfcstarutil.R.attr.contentContainer, com.beltetra.nfcstarutil.R.attr.animationDuration, com.beltetra.nfcstarutil.R.attr.bounded_height };
        public static final int customView_android_alpha = 28;
        public static final int customView_android_background = 5;
        public static final int customView_android_bufferType = 21;
        public static final int customView_android_drawableAlpha = 32;
        public static final int customView_android_gravity = 3;
        public static final int customView_android_hint = 23;
        public static final int customView_android_horizontalSpacing = 12;
        public static final int customView_android_imeOptions = 27;
        public static final int customView_android_inputType = 26;
        public static final int customView_android_isIndicator = 20;
        public static final int customView_android_layout_height = 11;
        public static final int customView_android_layout_width = 10;
        public static final int customView_android_lines = 24;
        public static final int customView_android_maxLength = 25;
        public static final int customView_android_numColumns = 14;
        public static final int customView_android_numStars = 17;
        public static final int customView_android_orientation = 4;
        public static final int customView_android_paddingBottom = 9;
        public static final int customView_android_paddingLeft = 6;
        public static final int customView_android_paddingRight = 8;
        public static final int customView_android_paddingTop = 7;
        public static final int customView_android_rating = 18;
        public static final int customView_android_scaleType = 16;
        public static final int customView_android_scaleX = 29;
        public static final int customView_android_scaleY = 30;
        public static final int customView_android_src = 15;
        public static final int customView_android_stepSize = 19;
        public static final int customView_android_text = 22;
        public static final int customView_android_textAllCaps = 31;
        public static final int customView_android_textColor = 2;
        public static final int customView_android_textSize = 0;
        public static final int customView_android_textStyle = 1;
        public static final int customView_android_verticalSpacing = 13;
        public static final int customView_animationDuration = 56;
        public static final int customView_bounded_height = 57;
        public static final int customView_contentContainer = 55;
        public static final int customView_customBackground = 35;
        public static final int customView_desc = 34;
        public static final int customView_displayable = 37;
        public static final int customView_fitRatio = 45;
        public static final int customView_fitType = 44;
        public static final int customView_fontPath = 40;
        public static final int customView_forceExpand = 51;
        public static final int customView_heightRatio = 42;
        public static final int customView_layoutContent = 54;
        public static final int customView_layoutHandle = 53;
        public static final int customView_maxChar = 36;
        public static final int customView_minTextSize = 48;
        public static final int customView_numRows = 43;
        public static final int customView_precision = 49;
        public static final int customView_scrollable = 46;
        public static final int customView_secondGravity = 39;
        public static final int customView_sizeRatio = 38;
        public static final int customView_sizeToFit = 50;
        public static final int customView_swipable = 52;
        public static final int customView_text = 33;
        public static final int customView_trimRadius = 47;
        public static final int customView_widthRatio = 41;
    }
    public static final class xml {
        public static final int nfc_tech_filter = 2131165184;
    }
}
