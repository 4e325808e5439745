package com.velnenor.androidapp.audiorecorder;

public final class R {
    public static final class anim {
        /**  
         * 
        Record button animation used in Recorder.
         */
        public static final int resume_blink=0x7f040000; 
    }
    public static final class array {
        /**  
         * 
        String array with the descriptions for each page in the Usage Tips
         */
        public static final int AURE_EUGENE_USAGE_DESCRIPTION=0x7f0d000e; 
        /**  
         * 
        String array with the title for each page in the Usage Tips
         */
        public static final int AURE_EUGENE_USAGE_TITLE=0x7f0d000d; 
        /**  
         * 
        Array with the Assets used in the Licenses information
         */
        public static final int AURE_MSG_LEGAL_LICENSES=0x7f0d0006; 
        /**  
         * 
        String array with the number of Audio Channels
         */
        public static final int AURE_SETTINGS_ENTRIES_AUDIO_CHANNELS=0x7f0d0004; 
        /**  
         * 
        String array with the Audio Formats
         */
        public static final int AURE_SETTINGS_ENTRIES_AUDIO_FORMAT=0x7f0d0002; 
        /**  
         * 
        String array with the Audio Types: MUsic and Speech
         */
        public static final int AURE_SETTINGS_ENTRIES_AUDIO_TYPE=0x7f0d0000; 
        /**  
         * 
        String array with the entries of the Start Mode Options
         */
        public static final int AURE_SETTINGS_ENTRIES_START_MODE=0x7f0d0007; 
        /**  
         * 
        String array with the Audio Channels Values
         */
        public static final int AURE_SETTINGS_VALUES_AUDIO_CHANNELS=0x7f0d0005; 
        /**  
         * 
        String array with the Audio Formats Values
         */
        public static final int AURE_SETTINGS_VALUES_AUDIO_FORMAT=0x7f0d0003; 
        /**  
         * 
        String array with the Audio Types Values
         */
        public static final int AURE_SETTINGS_VALUES_AUDIO_TYPE=0x7f0d0001; 
        /**  
         * 
        String array with the Start Mode Values
         */
        public static final int AURE_SETTINGS_VALUES_START_MODE=0x7f0d0008; 
        /**  
         * 
        String array with the entry names of the Spinner menu
         */
        public static final int AURE_SPINNER_AUDIO_CHANNELS=0x7f0d0009; 
        /**  
         * 
        String array with the Audio Type entries of the Spinner menu
         */
        public static final int AURE_SPINNER_ENTRIES_AUDIO_TYPE=0x7f0d000a; 
        /**  
         * 
        String array with the default location
         */
        public static final int AURE_SETTINGS_LABEL_DEFAULT_LOCATION=0x7f0d000b; 
        /**  
         * 
        String array with the default location
         */
        public static final int AURE_SETTINGS_VALUES_DEFAULT_LOCATION=0x7f0d000c; 
    }
    public static final class attr {
        /**  
         * 
        TimeLayout gravity
         */
        public static final int gravity=0x7f010000; 
        /**  
         * 
        TimeLayout time offset
         */
        public static final int timeOffset=0x7f010001; 
        /**  
         * 
        TimeView text size
         */
        public static final int textSize=0x7f010002; 
        /**  
         * 
        text array resource
         */
        public static final int textArray=0x7f010003; 
        /**  
         * 
        time type
         */
        public static final int timeType=0x7f010004; 
        /**  
         * 
        template, utilized for build time text
         */
        public static final int template=0x7f010005; 
        /**  
         * 
        font path
         */
        public static final int fontPath=0x7f010006; 
        public static final int swr30ExtensionMinApiVersion=0x7f010007;
        public static final int swr30ControlName=0x7f010008;
        public static final int swr30ControlPreviewImage=0x7f010009;
        public static final int swr30ControlStartImage=0x7f01000a;
        public static final int swr30ControlLabel=0x7f01000b;
        public static final int swr30ControlSingleInstance=0x7f01000c;
        public static final int layout_gravity=0x7f01000d;
        public static final int layout_x=0x7f01000e;
        public static final int layout_y=0x7f01000f;
        public static final int tickCount=0x7f010010;

        /**  
         * 
        The height of the tick marks
         */
        public static final int tickHeight=0x7f010011;

        /**  
         * 
        The weight of the line that runs through the center of the bar
         */
        public static final int barWeight=0x7f010012;

        /**  
         * 
        The color of the bar itself (the line)
         */
        public static final int barColor=0x7f010013;

        /**  
         * 
        The weight of the line that connects the two thumbs
         */
        public static final int connectingLineWeight=0x7f010014;

        /**  
         * 
        The color of the line that connects the two thumbs
         */
        public static final int connectingLineColor=0x7f010015;

        /**  
         * 
        The radius of the thumb circles
         */
        public static final int thumbRadius=0x7f010016;

        /**  
         * 
        Thumb images for the RangeBar
         */
        public static final int thumbImageNormal=0x7f010017;
        public static final int thumbImagePressed=0x7f010018;

        /**  
         * 
        Thumb colors for the RangeBar
         */
        public static final int thumbColorNormal=0x7f010019;
        public static final int thumbColorPressed=0x7f01001a;
    }
    public static final class bool {
        /**  
         *  Tablet qualifier for bool
         */
        public static final int isTablet =0x7f0c0000;
    }

    public static final class color {
        /**  
         *  Transparent
         */
        public static final int black_light_transparent=0x7f09000b; 
        /**  
         *  Black
         */
        public static final int black_light=0x7f09000c; 
        /**  
         *  Black medium
         */
        public static final int black_medium=0x7f09000d; 
        /**  
         *  Black dark
         */
        public static final int black_dark=0x7f09000e; 
        /**  
         *  Blue  light
         */
        public static final int blue_light=0x7f09000f; 
        /**  
         *  Blue  medium
         */
        public static final int blue_medium=0x7f090010; 
        /**  
         *  Blue  dark
         */
        public static final int blue_dark=0x7f090011; 
        /**  
         *  Blue  tab
         */
        public static final int blue_tab=0x7f090012; 
        /**  
         *  Gray  light
         */
        public static final int gray_light=0x7f090013; 
        /**  
         *  Gray  medium
         */
        public static final int gray_medium=0x7f090014; 
        /**  
         *  Gray secondary
         */
        public static final int gray_secondary=0x7f090015; 
        /**  
         *  Gray  dark
         */
        public static final int gray_dark=0x7f090016; 
        /**  
         *  Text Play current time color
         */
        public static final int text_play_current_time=0x7f090017; 
        /**  
         *  Text Play duration time color
         */
        public static final int text_play_duration_time=0x7f090018; 
        /**  
         *  Rename dialog background color
         */
        public static final int rename_dialog_background=0x7f090019; 
        /**  
         *  Rename dialog text color
         */
        public static final int rename_dialog_text=0x7f09001a; 
        /**  
         *  List selected background color
         */
        public static final int list_item_selected_background=0x7f09001b; 
        /**  
         *  List item audio name color
         */
        public static final int list_item_audio_name=0x7f09001c; 
        /**  
         *  List item audio info color
         */
        public static final int list_item_audio_info=0x7f09001d; 
        /**  
         * 
        Gray color for smart watch
         */
        public static final int smart_watch_text_color_grey=0x7f090000; 
        /**  
         * 
        Orange color for smart watch
         */
        public static final int smart_watch_text_color_orange=0x7f090001; 
        /**  
         * 
        White color for smart watch
         */
        public static final int smart_watch_text_color_white=0x7f090002; 
        /**  
         * 
        Gray color for smart watch 2
         */
        public static final int smart_watch_2_text_color_grey=0x7f090003; 
        /**  
         * 
        Orange color for smart watch 2
         */
        public static final int smart_watch_2_text_color_orange=0x7f090004; 
        /**  
         * 
        White color for smart watch 2
         */
        public static final int smart_watch_2_text_color_white=0x7f090005; 
        /**  
         * 
        Green dark
         */
        public static final int green_dark=0x7f090006; 
        /**  
         * 
        Green light
         */
        public static final int green_light=0x7f090007; 
        /**  
         * 
        White
         */
        public static final int white=0x7f090008; 
        /**  
         * 
        Text button color speech
         */
        public static final int text_button_speech=0x7f090009; 
        /**  
         * 
        Text button color music
         */
        public static final int text_button_music=0x7f09000a; 
        /**  
         * 
        Usage tips title color
         */
        public static final int eugene_usage_title=0x7f09001e; 
        /**  
         * 
        Text of recording time(selector)
         */
        public static final int text_recording_time_selector=0x7f09001f; 
        /**  
         * 
        Text of spinner(selector)
         */
        public static final int text_spinner_selector=0x7f090020; 
        /**  
         * 
        Text of tab(selector)
         */
        public static final int text_tab_selector=0x7f090021; 
    }

    public static final class dimen {
        /**  
         * 
        Smart Watch Width
         */
        public static final int smart_watch_control_width=0x7f080003; 
        /**  
         * 
        Smart Watch Height
         */
        public static final int smart_watch_control_height=0x7f080004; 
        public static final int smart_watch_widget_width_outer=0x7f080005;
        public static final int smart_watch_widget_height_outer=0x7f080006;
        public static final int smart_watch_widget_width_inner=0x7f080007;
        public static final int smart_watch_widget_height_inner=0x7f080008;
        public static final int smart_watch_widget_text_background_width=0x7f080009;
        public static final int smart_watch_widget_text_background_height=0x7f08000a;
        public static final int smart_watch_text_size_normal=0x7f08000b;
        public static final int smart_watch_text_size_small=0x7f08000c;
        public static final int smart_watch_text_size_widget_name=0x7f08000d;
        public static final int smart_watch_text_size_widget_time=0x7f08000e;
        public static final int smart_watch_text_size_widget_text=0x7f08000f;
        public static final int smart_watch_text_size_widget_badge=0x7f080010;
        /**  
         * 
        Smart Watch 2 Width
         */
        public static final int smart_watch_2_control_width=0x7f080011; 
        /**  
         * 
        Smart Watch 2 Height
         */
        public static final int smart_watch_2_control_height=0x7f080012; 
        public static final int smart_watch_2_statusbar_height=0x7f080013;
        public static final int smart_watch_2_widget_width=0x7f080014;
        public static final int smart_watch_2_widget_height=0x7f080015;
        public static final int smart_watch_2_widget_cell_width=0x7f080016;
        public static final int smart_watch_2_widget_cell_height=0x7f080017;
        public static final int smart_watch_2_text_size_large=0x7f080018;
        public static final int smart_watch_2_text_size_medium=0x7f080019;
        public static final int smart_watch_2_text_size_small=0x7f08001a;
        public static final int swr30_display_size_longest=0x7f08001b;
        public static final int swr30_display_size_shortest=0x7f08001c;
        public static final int swr30_text_size_small=0x7f08001d;
        public static final int swr30_text_size_medium=0x7f08001e;
        public static final int swr30_text_size_large=0x7f08001f;
        /**  
         * 
        List footer edit text margin left
         */
        public static final int list_footer_edittext_margin_left=0x7f080021; 
        /**  
         * 
        List footer edit text margin right
         */
        public static final int list_footer_edittext_margin_right=0x7f080020; 
        /**
         * 
        Size of the progress image in the list footer
         */
        public static final int list_footer_progress_width=0x7f080022;
        public static final int list_footer_progress_height=0x7f080023;
        /**  
         * 
        List footer play frame margin
         */
        public static final int list_footer_frame_play_margin=0x7f080024; 
        public static final int recorder_margin_top=0x7f080025;
        public static final int recorder_margin_botton=0x7f080026;
        public static final int costanza_display_size_width=0x7f080027;
        public static final int costanza_display_size_height=0x7f080028;
        public static final int recording_time_text_size=0x7f080029;
        public static final int microphone_icon_margin_bottom=0x7f08002a;
        public static final int quality_button_margin_top=0x7f08002b;
        /**  
         * 
        Padding for the info container
         */
        public static final int container_info_padding=0x7f08002c; 
        /**  
         * 
        Edit Panel buttons and text padding
         */
        public static final int edit_buttons_padding=0x7f08002d; 
        /**  
         * 
        Audio Quality Height
         */
        public static final int audio_quality_height=0x7f08002e; 
        /**  
         * 
        Usage tips title
         */
        public static final int eugene_usage_tips_title=0x7f08002f; 
        /**  
         * 
        Usage tips content
         */
        public static final int eugene_usage_tips_content=0x7f080030; 
        /**  
         * 
        Width of the controls on the Headset Pro.
         */
        public static final int headset_pro_control_width=0x7f080001; 
        /**  
         * 
        Height of the controls on the Headset Pro.
         */
        public static final int headset_pro_control_height=0x7f080002; 
        /**  
         * 
        Text size on the Headset Pro.
         */
        public static final int headset_pro_text_size=0x7f080000; 
    }

    public static final class drawable {
        public static final int actionbar_apply=0x7f020000;
        public static final int actionbar_apply_disabled=0x7f020001;
        public static final int actionbar_cancel=0x7f020002;
        public static final int actionbar_delete=0x7f020003; 
        public static final int actionbar_menu_apply_selector=0x7f020004; 
        public static final int actionbar_overflow=0x7f020005;
        public static final int actionbar_share=0x7f020006;
        public static final int actionbar_tab_indicator=0x7f020007;
        public static final int apptheme_scrubber_control_disabled_holo=0x7f020008;
        public static final int apptheme_scrubber_control_normal_holo=0x7f020009;
        public static final int apptheme_scrubber_control_pressed_holo=0x7f02000a;
        public static final int apptheme_scrubber_primary_holo=0x7f02000b;
        public static final int apptheme_scrubber_secondary_holo=0x7f02000c;
        public static final int apptheme_scrubber_track_holo_light=0x7f02000d;
        public static final int audio_type_icon_music=0x7f02000e;
        public static final int audio_type_icon_speech=0x7f02000f;
        public static final int background=0x7f020010;
        public static final int badge_counter=0x7f020011;
        public static final int bottom_shadow=0x7f020012;
        public static final int button_audio_quality_selected_disabled=0x7f020013;
        public static final int button_audio_quality_selected_normal=0x7f020014;
        public static final int button_audio_quality_unselected_disabled=0x7f020015;
        public static final int button_audio_quality_unselected_normal=0x7f020016;
        public static final int button_crop_cancel_normal=0x7f020017;
        public static final int button_crop_confirm_normal=0x7f020018;
        public static final int button_player_crop_disabled=0x7f020019;
        public static final int button_player_crop_normal=0x7f02001a;
        public static final int button_player_normalization_disabled=0x7f02001b;
        public static final int button_player_normalization_normal=0x7f02001c;
        public static final int button_player_wind_disabled=0x7f02001d;
        public static final int button_player_wind_normal=0x7f02001e;
        public static final int button_recorder_pause_disabled=0x7f02001f;
        public static final int button_recorder_pause_normal=0x7f020020;
        public static final int button_recorder_pause_pressed=0x7f020021;
        public static final int button_recorder_pause_record_disabled=0x7f020022;
        public static final int button_recorder_pause_record_normal=0x7f020023;
        public static final int button_recorder_pause_record_pressed=0x7f020024;
        public static final int button_recorder_play_disabled=0x7f020025;
        public static final int button_recorder_play_normal=0x7f020026;
        public static final int button_recorder_play_pressed=0x7f020027;
        public static final int button_recorder_record_blink=0x7f020028;
        public static final int button_recorder_record_disabled=0x7f020029;
        public static final int button_recorder_record_normal=0x7f02002a;
        public static final int button_recorder_record_pressed=0x7f02002b;
        public static final int button_recorder_stop_disabled=0x7f02002c;
        public static final int button_recorder_stop_normal=0x7f02002d;
        public static final int button_recorder_stop_pressed=0x7f02002e;
        public static final int disabled_audio=0x7f02002f;
        public static final int disabled_record=0x7f020030;
        public static final int disabled_stop=0x7f020031;
        public static final int divider=0x7f020032;
        public static final int enabled_audio=0x7f020033;
        public static final int enabled_pause=0x7f020034;
        public static final int enabled_play=0x7f020035;
        public static final int enabled_record=0x7f020036;
        public static final int enabled_stop=0x7f020037;
        public static final int eugene_insufficient_space_screen=0x7f020038;
        public static final int eugene_main_screen=0x7f020039;
        public static final int eugene_play_screen=0x7f02003a;
        public static final int eugene_recording_screen=0x7f02003b;
        public static final int eugene_stopping_screen=0x7f02003c;
        public static final int eugene_usage_landing_screen=0x7f02003d;
        public static final int eugene_usage_nav_disable=0x7f02003e;
        public static final int eugene_usage_nav_enable=0x7f02003f;
        public static final int eugene_usage_one_tap=0x7f020040;
        public static final int eugene_usage_recording_screen=0x7f020041;
        public static final int eugene_usage_start_recording=0x7f020042;
        public static final int eugene_usage_stop_recording=0x7f020043;
        public static final int eugene_usage_track_screen=0x7f020044;
        public static final int eugene_usage_two_taps=0x7f020045;
        public static final int eugene_waiting_connection_screen=0x7f020046;
        public static final int headset_pro_cancel_icn=0x7f020047;
        public static final int headset_pro_focus_xs_icn=0x7f020048;
        public static final int headset_pro_ok_icn=0x7f020049;
        /**  
         *  copy action bar icon
         */
        public static final int ic_action_copy=0x7f02004a; 
        /**  
         *  cut action bar icon
         */
        public static final int ic_action_cut=0x7f02004b; 
        /**  
         *  paste action bar icon
         */
        public static final int ic_action_paste=0x7f02004c; 
        /**  
         *  previous item action bar icon
         */
        public static final int ic_action_previous_item=0x7f02004d; 
        /**  
         *  select all action bar icon
         */
        public static final int ic_action_select_all=0x7f02004e; 
        public static final int ic_launcher=0x7f02004f;
        public static final int ic_notification=0x7f020050;
        public static final int icon=0x7f020051;
        public static final int icon_extension=0x7f020052;
        public static final int item_list_audio_recording_selector=0x7f020053;
        public static final int launcher=0x7f020054;
        public static final int launcher_extension=0x7f020055;
        public static final int left_handle=0x7f020056;
        public static final int microphone_icon=0x7f020057;
        public static final int player_crop_button_selector=0x7f020058;
        public static final int player_normalize_button_selector=0x7f020059;
        public static final int player_pause_button_selector=0x7f02005a;
        public static final int player_play_button_selector=0x7f02005b;
        public static final int player_wind_button_selector=0x7f02005c;
        public static final int recorder_audio_quality_button_background_selector=0x7f02005d;
        public static final int recorder_audio_quality_button_selector=0x7f02005e;
        public static final int recorder_pause_button_selector=0x7f02005f;
        public static final int recorder_pause_recorder_button_selector=0x7f020060;
        public static final int recorder_play_button_selector=0x7f020061;
        public static final int recorder_record_button_selector=0x7f020062;
        public static final int recorder_stop_button_selector=0x7f020063;
        public static final int right_handle=0x7f020064; 
        public static final int seek_thumb_normal=0x7f020065;
        public static final int seek_thumb_pressed=0x7f020066;
        public static final int seekbar_control_selector=0x7f020067;
        public static final int seekbar_progress=0x7f020068;
        public static final int semc_scrubber_track_holo_light=0x7f020069;
        public static final int semc_spinner_ab_default_holo_light=0x7f02006a;
        public static final int smartwatch_icon_delete_normal=0x7f02006b;
        public static final int tab_selected=0x7f02006c;
        public static final int tab_selected_focused=0x7f02006d;
        public static final int tab_selected_pressed=0x7f02006e;
        public static final int tab_unselected=0x7f02006f;
        public static final int tab_unselected_focused=0x7f020070;
        public static final int tab_unselected_pressed=0x7f020071;
        public static final int text_bg=0x7f020072;
        public static final int thrash_icon=0x7f020073;
        public static final int vertical_volume_meter_00=0x7f020074;
        public static final int vertical_volume_meter_01=0x7f020075;
        public static final int vertical_volume_meter_02=0x7f020076;
        public static final int vertical_volume_meter_03=0x7f020077;
        public static final int vertical_volume_meter_04=0x7f020078;
        public static final int vertical_volume_meter_05=0x7f020079;
        public static final int vertical_volume_meter_06=0x7f02007a;
        public static final int vertical_volume_meter_07=0x7f02007b;
        public static final int vertical_volume_meter_08=0x7f02007c;
        public static final int vertical_volume_meter_09=0x7f02007d;
        public static final int vertical_volume_meter_10=0x7f02007e;
        public static final int vertical_volume_meter_11=0x7f02007f;
        public static final int vertical_volume_meter_12=0x7f020080;
        public static final int volume_meter_00=0x7f020081;
        public static final int volume_meter_01=0x7f020082;
        public static final int volume_meter_02=0x7f020083;
        public static final int volume_meter_03=0x7f020084;
        public static final int volume_meter_04=0x7f020085;
        public static final int volume_meter_05=0x7f020086;
        public static final int volume_meter_06=0x7f020087;
        public static final int volume_meter_07=0x7f020088;
        public static final int volume_meter_08=0x7f020089;
        public static final int volume_meter_09=0x7f02008a;
        public static final int volume_meter_10=0x7f02008b;
        public static final int volume_meter_11=0x7f02008c;
        public static final int volume_meter_12=0x7f02008d;
        public static final int widget_frame=0x7f02008e;
    }

    public static final class id {
        public static final int apply_menu_item=0x7f07003c; 
        public static final int audioRecorderSW2=0x7f07003a; 
        public static final int audioImageSW2=0x7f070034; 
        public static final int recPauseButtonSW2=0x7f070032; 
        public static final int stopButtonSW2=0x7f070033; 
        public static final int qualitySW2=0x7f070030; 
        public static final int timeSW2=0x7f070031; 
        public static final int latestSW2=0x7f070035; 
        public static final int confirmDelSW2=0x7f070037; 
        public static final int playButtonSW2=0x7f070036; 
        public static final int confirmDelButtonSW2=0x7f070038; 
        public static final int error_playSW2=0x7f070039; 
        public static final int error_recSW2=0x7f07003b; 
        public static final int cropButton=0x7f07002d; 
        public static final int normalizeButton=0x7f07002f; 
        public static final int windFilterButton=0x7f07002e; 
        public static final int audioQualityButtonsContainer=0x7f070057; 
        public static final int editingButtonsContainer=0x7f07002b; 
        public static final int speech_spinner=0x7f07002c; 
        public static final int propertiesText=0x7f07002a; 
        public static final int frame=0x7f070028; 
        public static final int timestampText=0x7f070029; 
        public static final int playButton=0x7f070026; 
        public static final int pauseButton=0x7f070027; 
        public static final int currentDurationTimeText=0x7f070025; 
        public static final int seekBar=0x7f070022; 
        public static final int rangeSeekBar=0x7f070023; 
        public static final int filenameEditText=0x7f070024; 
        public static final int am_pm=0x7f070021; 
        public static final int years_digit1=0x7f070020; 
        public static final int years_digit2=0x7f07001f; 
        public static final int years_digit3=0x7f07001e; 
        public static final int years_digit4=0x7f07001d; 
        public static final int months=0x7f07001a; 
        public static final int months_digit1=0x7f07001c; 
        public static final int months_digit2=0x7f07001b; 
        public static final int days_of_year_digit3=0x7f070017; 
        public static final int days_of_year_digit1=0x7f070019; 
        public static final int days_of_year_digit2=0x7f070018; 
        public static final int days_of_year=0x7f070016; 
        public static final int days_of_month=0x7f070013; 
        public static final int days_of_month_digit1=0x7f070015; 
        public static final int days_of_month_digit2=0x7f070014; 
        public static final int days_of_week=0x7f070012; 
        public static final int hours_digit1=0x7f070011; 
        public static final int hours_digit2=0x7f070010; 
        public static final int hours=0x7f07000f; 
        public static final int minutes_digit1=0x7f07000e; 
        public static final int minutes_digit2=0x7f07000d; 
        public static final int minutes=0x7f07000c; 
        public static final int seconds_digit1=0x7f07000b; 
        public static final int seconds_digit2=0x7f07000a; 
        public static final int seconds=0x7f070009; 
        public static final int constant=0x7f070008; 
        public static final int pager=0x7f070060; 
        public static final int listFragment=0x7f070062; 
        public static final int recordFragment=0x7f070061; 
        public static final int control_bar=0x7f070050; 
        public static final int recordingTimeText=0x7f070051; 
        public static final int recordButton=0x7f070054; 
        public static final int pauseRecordButton=0x7f070055; 
        public static final int stopRecordButton=0x7f070052; 
        public static final int stopPlaybackButton=0x7f070053; 
        public static final int pausePlaybackButton=0x7f070056; 
        public static final int filenameText=0x7f070058; 
        public static final int wavButton=0x7f070059; 
        public static final int aac128Button=0x7f07005a; 
        public static final int aac64Button=0x7f07005b; 
        public static final int aac32Button=0x7f07005c; 
        public static final int info_container=0x7f07005d; 
        public static final int volume_meterControls=0x7f07005e; 
        public static final int commandsLayout=0x7f07005f; 
        public static final int rightVolumeMeterImage=0x7f07004f; 
        public static final int leftVolumeMeterImage=0x7f07004e; 
        public static final int spinner1=0x7f07004d; 
        public static final int empty=0x7f07004c; 
        public static final int list=0x7f07004b; 
        public static final int footer=0x7f07004a; 
        public static final int player=0x7f070049; 
        public static final int eugeneErrorMessage=0x7f070046; 
        public static final int eugenePausedLabel=0x7f070047; 
        public static final int eugeneRecordingLabel=0x7f070048; 
        public static final int eugeneImage=0x7f070063; 
        public static final int progress_bar=0x7f070044; 
        public static final int imageView1=0x7f070045; 
        public static final int volumeMeterImage=0x7f070040; 
        public static final int volumeMeterImage2=0x7f070041; 
        public static final int scroll=0x7f070042; 
        public static final int message=0x7f070043; 
        public static final int icon=0x7f07003d; 
        public static final int textview=0x7f07003e; 
        public static final int type_icon=0x7f070067; 
        public static final int filename=0x7f070068; 
        public static final int info=0x7f070069; 
        public static final int imageView2=0x7f070066; 
        public static final int microphoneImage=0x7f07003f; 
        public static final int usageTipsTitle=0x7f070064; 
        public static final int usageTipsDescription=0x7f070065; 
        public static final int center_horizontal=0x7f070005; 
        public static final int center_vertical=0x7f070004; 
        public static final int right=0x7f070003; 
        public static final int left=0x7f070002; 
        public static final int center=0x7f070006; 
        public static final int top=0x7f070000; 
        public static final int bottom=0x7f070001; 
        public static final int match_parent=0x7f070007; 
        public static final int smart_watch_notification_widget_background=0x7f07006a; 
        public static final int smart_watch_notification_widget_text_background=0x7f07006b; 
        public static final int smart_watch_notification_widget_text_time=0x7f07006c; 
        public static final int smart_watch_notification_widget_text_title=0x7f07006d; 
        public static final int smart_watch_notification_widget_text_name=0x7f07006e; 
        public static final int frameBackgroundImage=0x7f070074; 
        public static final int smart_watch_widget_custom_image=0x7f07006f; 
        public static final int smart_watch_widget_custom_text_view=0x7f070070; 
        public static final int smart_watch_widget_icon=0x7f070071; 
        public static final int smart_watch_widget_event_counter_badge=0x7f070072; 
        public static final int smart_watch_widget_event_counter_text=0x7f070073; 
        /**  
         *  ActionBar ID's
         */
        public static final int menu_settings=0x7f070076; 
        public static final int menu_crop_cancel=0x7f070075; 
        public static final int menu_delete=0x7f070077; 
        public static final int menu_share=0x7f070078; 
        public static final int menu_crop_confirm=0x7f070079; 
    }

    public static final class integer {
        public static final int grid_layout_items=0x7f0b0000; 
        public static final int wave_layout_items=0x7f0b0001; 
    }
   
    public static final class layout {
        public static final int audio_player=0x7f030000;
        public static final int costanza_blocked_state=0x7f030001;
        public static final int costanza_pause_state=0x7f030002;
        public static final int costanza_play_paused_state=0x7f030003;
        public static final int costanza_player_confirm=0x7f030004;
        public static final int costanza_player_error=0x7f030005;
        public static final int costanza_player_pause_state=0x7f030006;
        public static final int costanza_player_play_state=0x7f030007;
        public static final int costanza_rec_error_state=0x7f030008;
        public static final int costanza_rec_state=0x7f030009;
        public static final int costanza_stop_state=0x7f03000a;
        public static final int custom_action_mode=0x7f03000b;
        public static final int dialog_fragment_mic_test=0x7f03000c;
        public static final int dialog_fragment_notices=0x7f03000d;
        public static final int eugene_insufficient_space_screen=0x7f03000e;
        public static final int eugene_main_screen=0x7f03000f;
        public static final int eugene_paused_recording_screen=0x7f030010;
        public static final int eugene_recording_screen=0x7f030011;
        public static final int eugene_stopping_screen=0x7f030012;
        public static final int eugene_waiting_connection_screen=0x7f030013;
        public static final int fragment_audio_list=0x7f030014;
        public static final int fragment_audio_recorder=0x7f030015;
        public static final int fragment_main=0x7f030016;
        public static final int fragment_usage_tips=0x7f030017;
        public static final int fragment_usage_tips_main=0x7f030018;
        public static final int item_list_audio_recording=0x7f030019;
        public static final int smart_watch_notification_widget=0x7f03001a;
        public static final int smart_watch_widget=0x7f03001b;
        public static final int smartwatch_frame_background=0x7f03001c;
        public static final int spinner_item=0x7f03001d;
    }

    public static final class menu {
        public static final int context_menu=0x7f0e0000; 
        public static final int main=0x7f0e0001; 
        public static final int recordings_list_menu=0x7f0e0002; 
    }

    public static final class string {
        public static final int app_name=0x7f060000; 
        public static final int AURE_BUTTON_EDIT=0x7f06001b; 
        public static final int AURE_BUTTON_FINISH=0x7f06000f; 
        public static final int AURE_BUTTON_LISTEN=0x7f06000b; 
        public static final int AURE_BUTTON_LISTEN_EDIT=0x7f060021; 
        public static final int AURE_BUTTON_PAUSE=0x7f06000c; 
        public static final int AURE_BUTTON_PAUSE_EDIT=0x7f060022; 
        public static final int AURE_BUTTON_PLAY=0x7f06004e; 
        public static final int AURE_BUTTON_PROPERTIES=0x7f060010; 
        public static final int AURE_BUTTON_RECORD=0x7f06000d; 
        public static final int AURE_BUTTON_RESUME=0x7f06000e; 
        public static final int AURE_BUTTON_SAVE_EDIT=0x7f060026; 
        public static final int AURE_BUTTON_SAVE_EDIT_DIALOG=0x7f06002a; 
        public static final int AURE_CHECKBOX_SAVE_EDIT_DIALOG=0x7f060029; 
        public static final int AURE_DESCRIPTION_AUDIO_NAME_EDIT=0x7f06001d; 
        public static final int AURE_DESCRIPTION_AUDIO_QUALITY_EDIT=0x7f06001f; 
        public static final int AURE_DESCRIPTION_AUDIO_TYPE_EDIT=0x7f06001e; 
        public static final int AURE_DESCRIPTION_NOISE_REDUCTION_EDIT=0x7f060024; 
        public static final int AURE_DESCRIPTION_VOLUME_EQUALIZER_EDIT=0x7f060025; 
        public static final int AURE_DIALOG_AUDIO_CROP_MESSAGE=0x7f060084; 
        public static final int AURE_DIALOG_AUDIO_CROP_TITLE=0x7f060085; 
        public static final int AURE_DIALOG_AUDIO_DELETE_MESSAGE=0x7f06005a; 
        public static final int AURE_DIALOG_AUDIO_DELETE_TITLE=0x7f060077; 
        public static final int AURE_DIALOG_DONT_SHOW_AGAIN_MESSAGE=0x7f060087; 
        public static final int AURE_DIALOG_MESSAGE_ERROR_EMPTY_NAME=0x7f060094; 
        public static final int AURE_DIALOG_MESSAGE_ERROR_FILE_CONFLICT=0x7f060064; 
        public static final int AURE_DIALOG_MESSAGE_ERROR_INVALID_CHARACTERS=0x7f060065; 
        public static final int AURE_DIALOG_MESSAGE_MICROPHONE_DETECTION=0x7f06005c; 
        public static final int AURE_DIALOG_MESSAGE_MICROPHONE_TEST=0x7f060033; 
        public static final int AURE_DIALOG_MESSAGE_NORMALIZATION=0x7f060078; 
        public static final int AURE_DIALOG_MESSAGE_WIND_FILTER=0x7f06007c; 
        public static final int AURE_DIALOG_MSG_ERROR_PLAYING=0x7f06001a; 
        public static final int AURE_DIALOG_MSG_ERROR_PREVIEW=0x7f060004; 
        public static final int AURE_DIALOG_MSG_ERROR_RECORDING=0x7f060002; 
        public static final int AURE_DIALOG_TITLE_ERROR=0x7f060063; 
        public static final int AURE_DIALOG_TITLE_ERROR_PLAYING=0x7f060019; 
        public static final int AURE_DIALOG_TITLE_ERROR_PREVIEW=0x7f060003; 
        public static final int AURE_DIALOG_TITLE_ERROR_RECORDING=0x7f060001; 
        public static final int AURE_DIALOG_TITLE_MICROPHONE_DETECTION=0x7f06005b; 
        public static final int AURE_DIALOG_TITLE_MICROPHONE_TEST=0x7f060032; 
        public static final int AURE_DIALOG_TITLE_SHARE=0x7f060066; 
        public static final int AURE_DIALOG_TITLE_START_MODE=0x7f060067; 
        public static final int AURE_EDITED_FILE_NAME_SUFIX=0x7f06006a; 
        public static final int AURE_EUGENE_APPLICATION_NAME=0x7f060097; 
        public static final int AURE_EUGENE_CONTROL_LABEL=0x7f060096; 
        public static final int AURE_EUGENE_CONTROL_NAME=0x7f060095; 
        public static final int AURE_EUGENE_INSUFFICIENT_MEMORY_MESSAGE=0x7f06009b; 
        public static final int AURE_EUGENE_PAUSED_LABEL=0x7f06009a; 
        public static final int AURE_EUGENE_RECORDING_LABEL=0x7f060098; 
        public static final int AURE_EUGENE_RECORDING_ON_DEVICE_LABEL=0x7f060099; 
        public static final int AURE_FILTER_BUTTON_NORMALIZATION=0x7f06007b; 
        public static final int AURE_FILTER_BUTTON_WIND=0x7f06007a; 
        public static final int AURE_MENU_APPLY=0x7f060075; 
        public static final int AURE_MENU_CANCEL=0x7f060076; 
        public static final int AURE_MENU_DELETE=0x7f060018; 
        public static final int AURE_MENU_EDIT=0x7f060016; 
        public static final int AURE_MENU_LISTEN=0x7f060015; 
        public static final int AURE_MENU_MOVE_TO_INTERNAL_STORAGE=0x7f06008f; 
        public static final int AURE_MENU_MOVE_TO_SD_CARD=0x7f06008e; 
        public static final int AURE_MENU_SETTINGS=0x7f060011; 
        public static final int AURE_MENU_SHARE=0x7f060017; 
        public static final int AURE_MESSAGE_CANCEL_REQUEST_DIALOG=0x7f06008a; 
        public static final int AURE_MESSAGE_CHANGE_FILE_INTERNAL_STORAGE_DIALOG=0x7f06008d; 
        public static final int AURE_MESSAGE_CHANGE_FILE_SD_CARD_DIALOG=0x7f06008c; 
        public static final int AURE_MESSAGE_SAVE_EDIT_DIALOG=0x7f060028; 
        public static final int AURE_MSG_LEGAL_DATA_CHARGES=0x7f06004d; 
        public static final int AURE_MSG_LEGAL_TRADEMARK=0x7f06004c; 
        public static final int AURE_NOTIFICATION_MESSAGE_PLAYING=0x7f060081; 
        public static final int AURE_NOTIFICATION_MESSAGE_RECORDING=0x7f060080; 
        public static final int AURE_NOTIFICATION_TITLE_RECORDING=0x7f06007f; 
        public static final int AURE_NORMILIZED_FILE_NAME_SUFIX=0x7f060079; 
        public static final int AURE_RENAME_DIALOG_TITLE=0x7f060059; 
        public static final int AURE_SECTION_AUDIO_EDITION_EDIT=0x7f060020; 
        public static final int AURE_SECTION_FILTERS_EDIT=0x7f060023; 
        public static final int AURE_SECTION_PROPERTIES_EDIT=0x7f06001c; 
        public static final int AURE_SETTINGS_AUDIO_PROPERTIES=0x7f06002c; 
        public static final int AURE_SETTINGS_DEFAULT_LOCATION=0x7f060088; 
        public static final int AURE_SETTINGS_DESCRIPTION_LEGAL=0x7f06002f; 
        public static final int AURE_SETTINGS_MICROPHONE_TEST=0x7f06002d; 
        public static final int AURE_SETTINGS_START_MODE=0x7f06002e; 
        public static final int AURE_SETTINGS_SUMMARY_VERSION=0x7f060031; 
        public static final int AURE_SETTINGS_TITLE_AUDIO_AUDIO_TYPE=0x7f060035; 
        public static final int AURE_SETTINGS_TITLE_AUDIO_MODE=0x7f060037; 
        public static final int AURE_SETTINGS_TITLE_AUDIO_QUALITY=0x7f060036; 
        public static final int AURE_SETTINGS_TITLE_VERSION=0x7f060030; 
        public static final int AURE_SUMMARY_RECORDER_PROPERTIES=0x7f060013; 
        public static final int AURE_TAB_TITLE_RECORDER=0x7f060050; 
        public static final int AURE_TAB_TITLE_RECORDINGS=0x7f060056; 
        public static final int AURE_TEXT_AUDIO_BASIC_MUSIC=0x7f06003f; 
        public static final int AURE_TEXT_AUDIO_PROPERTY_BIT=0x7f060045; 
        public static final int AURE_TEXT_AUDIO_PROPERTY_FORMAT_AAC=0x7f060049; 
        public static final int AURE_TEXT_AUDIO_PROPERTY_FORMAT_WAV=0x7f06004a; 
        public static final int AURE_TEXT_AUDIO_PROPERTY_KBPS=0x7f060046; 
        public static final int AURE_TEXT_AUDIO_PROPERTY_KHZ=0x7f060044; 
        public static final int AURE_TEXT_AUDIO_PROPERTY_MONO=0x7f060048; 
        public static final int AURE_TEXT_AUDIO_PROPERTY_STEREO=0x7f060047; 
        public static final int AURE_TEXT_AUDIO_STANDARD_MUSIC=0x7f06003e; 
        public static final int AURE_TEXT_AUDIO_STANDARD_NAME=0x7f06003b; 
        public static final int AURE_TEXT_AUDIO_STANDARD_SPEECH=0x7f060041; 
        public static final int AURE_TEXT_AUDIO_SUPERIOR_COMPRESSED=0x7f06003d; 
        public static final int AURE_TEXT_AUDIO_SUPERIOR_SPEECH=0x7f060040; 
        public static final int AURE_TEXT_AUDIO_SUPERIOR_UNCOMPRESSED=0x7f06003c; 
        public static final int AURE_TEXT_AUDIO_TYPE_MUSIC=0x7f060043; 
        public static final int AURE_TEXT_AUDIO_TYPE_SPEECH=0x7f060042; 
        public static final int AURE_TEXT_CHANGING=0x7f060057; 
        public static final int AURE_TEXT_CONTEXTUAL_ACTION_BAR_SELECTED_NUMBER=0x7f060014; 
        public static final int AURE_TEXT_CURRENT_DURATION_TIME=0x7f06000a; 
        public static final int AURE_TEXT_EMPTY_LIST=0x7f060012; 
        public static final int AURE_TEXT_HOLD_TO_LOCK=0x7f060006; 
        public static final int AURE_TEXT_HOLD_TO_UNLOCK=0x7f060007; 
        public static final int AURE_TEXT_PROPERTIES=0x7f060008; 
        public static final int AURE_TEXT_RECORDED=0x7f060009; 
        public static final int AURE_TEXT_SAFETY_PAUSE=0x7f060005; 
        public static final int AURE_TEXT_STANDARD_NAME=0x7f06004f; 
        public static final int AURE_TITLE_AUDIO_FORMAT=0x7f060039; 
        public static final int AURE_TITLE_AUDIO_MODE=0x7f06003a; 
        public static final int AURE_TITLE_AUDIO_PROPERTIES=0x7f060034; 
        public static final int AURE_TITLE_AUDIO_TYPE=0x7f060038; 
        public static final int AURE_TITLE_CANCEL_REQUEST_DIALOG=0x7f060089; 
        public static final int AURE_TITLE_CHANGE_FILE_STORAGE_DIALOG=0x7f06008b; 
        public static final int AURE_TITLE_LABEL=0x7f060093; 
        public static final int AURE_TITLE_LEGAL=0x7f06004b; 
        public static final int AURE_TITLE_MAIN=0x7f060091; 
        public static final int AURE_TITLE_SAVE_EDIT_DIALOG=0x7f060027; 
        public static final int AURE_TITLE_SETTINGS=0x7f06002b; 
        public static final int AURE_TOAST_FILE_DELETED=0x7f060060; 
        public static final int AURE_TOAST_FILE_DELETE_FAILED=0x7f060061; 
        public static final int AURE_TOAST_FILE_RENAMED=0x7f060062; 
        public static final int AURE_TOAST_FILE_SAVED=0x7f06005f; 
        public static final int AURE_TOAST_FILE_SAVED_NO_LEFT_SPACE=0x7f06007e; 
        public static final int AURE_TOAST_LONG_PRESS_TO_CHANGE_QUALITY=0x7f060086; 
        public static final int AURE_TOAST_LONG_PRESS_TO_PAUSE=0x7f060069; 
        public static final int AURE_TOAST_LONG_PRESS_TO_STOP=0x7f060068; 
        public static final int AURE_TOAST_LOW_SPACE=0x7f060083; 
        public static final int AURE_TOAST_NO_LEFT_SPACE=0x7f060082; 
        public static final int AURE_TOAST_TYPE_CHANGED=0x7f06005d; 
        public static final int AURE_TOAST_TYPE_CHANGE_FAILED=0x7f06005e; 
        public static final int AURE_WIND_FILTER_FILE_NAME_SUFIX=0x7f06007d; 
        public static final int AURE_APP_LABEL=0x7f060092; 
        public static final int AURE_APP_NAME=0x7f060090; 
        public static final int AURE_BUTTON_AUDIO_QUALITY_BASIC_MUSIC_STANDARD_SPEECH=0x7f060055; 
        public static final int AURE_BUTTON_AUDIO_QUALITY_STANDARD_MUSIC_SUPERIOR_SPEECH=0x7f060054; 
        public static final int AURE_BUTTON_AUDIO_QUALITY_SUPERIOR_COMPRESSED=0x7f060053; 
        public static final int AURE_BUTTON_AUDIO_QUALITY_SUPERIOR_UNCOMPRESSED=0x7f060052; 
        public static final int AURE_BUTTON_RECORDING=0x7f060051; 
        public static final int AURE_CONTENT_DESCRIPTION=0x7f060058; 
        public static final int COSTANZA_CONFIG_BASIC=0x7f060071; 
        public static final int COSTANZA_CONFIG_STANDARD=0x7f060072; 
        public static final int COSTANZA_CONFIG_SUP_COMP=0x7f060073; 
        public static final int COSTANZA_CONFIG_SUP_LOSS=0x7f060074; 
        public static final int COSTANZA_CONFIRM_DELETE=0x7f06006f; 
        public static final int COSTANZA_LATEST_RECORDING=0x7f06006e; 
        public static final int COSTANZA_PLAYER_ERROR=0x7f060070; 
        public static final int COSTANZA_SETTING_MONO=0x7f06006b; 
        public static final int COSTANZA_SETTING_STEREO=0x7f06006c; 
        public static final int COSTANZA_TIME_RECORDING=0x7f06006d; 
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000; 
        public static final int AppTheme=0x7f0a0001; 
        public static final int EugeneRobotoTextStyle=0x7f0a0002; 
        public static final int EugeneRobotoCondensedTextStyle=0x7f0a0003; 
        public static final int SettingsTheme=0x7f0a0004;
        public static final int MyActionBarStyle=0x7f0a0005; 
        public static final int MyActionBarTabStyle=0x7f0a0006; 
        public static final int MyActionBarTabText=0x7f0a0007; 
        public static final int MyActionOverflowButton=0x7f0a0008; 
        public static final int MyActionCloseModeButton=0x7f0a000a; 
        public static final int MyActionModeStyle=0x7f0a0009; 
    }

    public static final class xml {
        public static final int settings_preference=0x7f050000; 
        public static final int swr30_configuration=0x7f050001; 
    }
    
    public static final class styleable {
        public static final int[] LayerView_Layout=new int[] { 
            0x7f01000d,
            0x7f01000e,
            0x7f01000f,
        };
        public static final int LayerView_Layout_layout_gravity=0;
        public static final int LayerView_Layout_layout_x=1;
        public static final int LayerView_Layout_layout_y=2;
        public static final int[] TimeLayout=new int[] {
            0x7f010000,
            0x7f010001,
        };
        
        
        public static final int TimeLayout_gravity=0;
        public static final int TimeLayout_timeOffset=1;
        public static final int[] TimeView=new int[] {
              0x7f010002,
              0x7f010003,
              0x7f010004,
              0x7f010005,
              0x7f010006,
        };
        public static final int TimeView_textSize=0;
        public static final int TimeView_textArray=1;
        public static final int TimeView_timeType=2;
        public static final int TimeView_template=3;
        public static final int TimeView_fontPath=4;
        
        public static final int[] SWR30Attrs=new int[] {
              0x7f010007,
              0x7f010008,
              0x7f010009,
              0x7f01000a,
              0x7f01000b,
              0x7f01000c,
        };
        public static final int SWR30Attrs_swr30ExtensionMinApiVersion=0;
        public static final int SWR30Attrs_swr30ControlName=1;
        public static final int SWR30Attrs_swr30ControlPreviewImage=2;
        public static final int SWR30Attrs_swr30ControlStartImage=3;
        public static final int SWR30Attrs_swr30ControlLabel=4;
        public static final int SWR30Attrs_swr30ControlSingleInstance=5;
	 
	    public static final int[] RangeBar=new int[] { 
            0x7f010010,
	        0x7f010011,
            0x7f010012,
            0x7f010013,
            0x7f010014,
            0x7f010015,
            0x7f010016,
            0x7f010017,
            0x7f010018,
            0x7f010019,
            0x7f01001a,
	    };
        public static final int RangeBar_tickCount=0;
        public static final int RangeBar_tickHeight=1;
        public static final int RangeBar_barWeight=2;
        public static final int RangeBar_barColor=3;
        public static final int RangeBar_connectingLineWeight=4;
        public static final int RangeBar_connectingLineColor=5;
        public static final int RangeBar_thumbRadius=6;
        public static final int RangeBar_thumbImageNormal=7;
        public static final int RangeBar_thumbImagePressed=8;
        public static final int RangeBar_thumbColorNormal=9;
        public static final int RangeBar_thumbColorPressed=10;

        }
}
