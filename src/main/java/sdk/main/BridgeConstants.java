/*
 * Holds the string names under which web pages call native bridge methods, plus event names and
 * keys used on the native side, grouped by area into nested interfaces. Handler annotations such
 * as @JsBridgeMethod take their value from here. ALL_PARAMS is a parameter name that makes the
 * bridge hand a method the whole parameter object instead of one field, as sendLogV3 and
 * setClipboardDataBridge use it.
 */
package sdk.main;

/**
 * Bridge constants
 */

public interface BridgeConstants {

    // reserved
    interface Reserved {

    }

    // complete params

    String ALL_PARAMS = "__all_params__";

    // network api

    interface NetworkMethods {

        /**
         * The plain names in this group sit beside dotted "network." names below, which carry a
         * namespace prefix as part of the string itself.
         */
        String RESOLVE_HOST_NAME = "resolveHostName";

        String PING_METHOD = "pingMethod";

        String DOWNLOAD_SPEED = "downloadSpeed";

        String GET_INFO = "getInfo";

        String ON_PING_RESULT = "network.onPingResult";

        String ON_DOWNLOAD_SPEED_RESULT = "network.onDownloadSpeedResult";

        String ON_RESOLVE_HOST_NAME_RESULT = "network.onResolveHostNameResult";
    }

    // app api

    interface AppMethods {

        /**
         * Values are the exact names pages use. AppBridge registers getAppInfo, sendLogV3,
         * registerExperiments and getExperimentValue under these four, so changing a value breaks
         * callers that use the old name.
         */
        String GET_APP_INFO = "getAppInfo";

        String SEND_LOG_V3 = "sendLogV3";

        String REGISTER_EXPERIMENTS = "registerExperiments";

        String GET_EXPERIMENT_VALUE = "getExperimentValue";

        String TRACK_HEADER = "trackHeader";

        String SHARE = "share";

        String GALLERY = "gallery";
    }

    // media api

    interface MediaMethods {

        String PLAY_VIDEO = "playVideo";

        String PLAY_NATIVE_VIDEO = "playNativeVideo";

        String TAKE_PHOTO = "takePhoto";

        String CONFIRM_UPLOAD_PHOTO = "confirmUploadPhoto";

        String SAVE_IMAGE = "saveImage";

        /**
         * The ASR and audio names start with a capital letter, unlike the other method names; the
         * string itself is the name, so its case is kept as written.
         */
        String ASR_INIT = "ASRInit";

        String ASR_START = "ASRStart";

        String ASR_STOP = "ASRStop";

        String ASR_UN_INIT = "ASRUnInit";

        String START_PLAY_AUDIO = "StartPlayAudio";

        String STOP_PLAY_AUDIO = "StopPlayAudio";
    }

    // device api

    interface DeviceMethods {

        /**
         * DeviceBridge registers setClipboardDataBridge and getGpuInfo under this name and
         * GET_GPU_INFO.
         */
        String SET_CLIPBOARD_DATA = "setClipboardData";

        String GET_STATUS_BAR_INFO = "getStatusBarInfo";

        String GET_GPU_INFO = "getGpuInfo";
    }

    // view api

    interface ViewMethods {

        String OPEN = "open";

        String CLOSE = "close";

        String SET_BACK_BUTTON_STYLE = "setBackButtonStyle";

        String SET_STATUS_BAR_STYLE = "setStatusBarStyle";

        String SET_TITLE = "setTitle";

        /**
         * Enabling and disabling swipe are two separate names rather than one method taking a
         * flag.
         */
        String SET_SWIPE_ENABLED = "setSwipeEnabled";

        String SET_SWIPE_DISABLED = "setSwipeDisabled";

        String DISABLE_HISTORY = "disableHistory";

        String HIDE_STATUS_BAR = "hideStatusBar";

        String HIDE_NAVIGATION_BAR = "hideNavigationBar";

        String ON_PAGE_VISIBLE = "onPageVisible";

        String ON_PAGE_INVISIBLE = "onPageInvisible";

        String ON_PAGE_STATE_CHANGE = "onPageStateChange";

        /**
         * These "view."-prefixed names share the group with the plain view methods but form their
         * own namespace, covering navigation bar, editor, orientation, ASR and audio
         * notifications.
         */
        String VIEW_ON_NAV_BAR_VISIBLE = "view.onNavBarVisible";

        String VIEW_SET_NAV_BAR_VISIBLE = "view.setNavBarVisible";

        String VIEW_SET_NAV_BAR_INVISIBLE = "view.setNavBarInvisible";

        String VIEW_SHOW_EDITOR = "view.showEditor";

        String VIEW_ENABLE_TITLE_BAR = "view.enableTitleBar";

        String VIEW_ENABLE_NAV_BAR = "view.enableNavBar";

        String VIEW_SET_ORIENTATION = "view.setOrientation";

        String VIEW_OPEN_BY_OUT_BROWSER = "view.openByOutBrowser";

        String VIEW_ON_ASR_START = "view.onASRStart";

        String VIEW_ON_ASR_STOP = "view.onASRStop";

        String VIEW_ON_ASR_ERROR = "view.onASRError";

        String VIEW_ON_ASR_PARTIAL_RESULT = "view.onASRPartialResult";

        String VIEW_ON_ASR_FINAL_RESULT = "view.onASRFinalResult";

        String VIEW_ON_START_PLAY_AUDIO = "view.onStartPlayAudio";

        String VIEW_ON_COMPLETE_PLAY_AUDIO = "view.onCompletePlayAudio";

        String VIEW_ON_ERROR_PLAY_AUDIO = "view.onErrorPlayAudio";
    }

    // asr event

    interface AsrEvents {

        /**
         * Mixed-case strings for speech-recognition events, kept exactly as written since the
         * value is the string itself.
         */
        String ASR_STATUS = "ASR_status";

        String ENGINE_START = "Engine_Start";

        String ENGINE_STOP = "Engine_Stop";

        String ENGINE_ERROR = "Engine_Error";

        String ERROR = "Error";

        String PARTIAL_RESULT = "PartialResult";

        String ASR_RESULT = "ASR_Result";

        String FINAL_RESULT_SUCCESS = "FinalResultSuccess";

        String FINAL_RESULT_FAILED = "FinalResultFailed";

        String VOICE_ID = "Voice_Id";
    }
}
