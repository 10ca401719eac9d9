/*
 * Holds app-wide feature switches and user preferences in one lazily created singleton, so screens
 * and services all read the same values. A few settings are written through SpUtil on every change
 * and read back by loadSp: speech speed, auto broadcast, voice assistant visibility and wake-up,
 * server type, theme mode and the server node. Every other flag lives only in memory and returns
 * to its field default in a new process. Server type and the oversea flag are derived together in
 * setServerType from the licence that AuthManager reports, and refreshAiPlatform re-runs that
 * derivation when the licensed platforms change. Because loadSp sends the stored server type
 * through setServerType, the oversea switch and the authorisation state should be settled before
 * loadSp is called.
 */
package com.selviro.ai.manager;

import android.text.TextUtils;

import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.AuthCodeLimit;
import com.selviro.ai.data.SimpleLocation;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SettingsManager {
    public static final String TAG = "SettingsManager";

    /**
     * Policy page URLs keyed by language string. The four sibling maps below work the same way,
     * and their getters turn a missing key into an empty string.
     */
    private final Map<String, String> policyUrlMap = new HashMap<>();

    private final Map<String, String> darkPolicyUrlMap = new HashMap<>();

    private final Map<String, String> agreementUrlMap = new HashMap<>();

    private final Map<String, String> darkAgreementUrlMap = new HashMap<>();

    private final Map<String, String> activeAgreementUrlMap = new HashMap<>();

    /**
     * Default wake word, kept until setWakeUpKeyWord receives a non-empty value; it is never
     * written to storage.
     */
    private String wakeUpKeyWord = "小星小星";

    private String wakeUpKeyWordLocal = "XiaoXing XiaoXing";

    /**
     * Restored by loadSp with a default of 50 when nothing was saved; the setter stores any int
     * unchanged, so no range is enforced here.
     */
    private int ttsSpeed;

    private boolean autoBroadcast;

    private boolean isVoiceWakeUp;

    private boolean isShowHomeBack = true;

    private boolean isConvTranAutoChange = true;

    private boolean isEnableUserModule = false;

    private boolean isShowPolicyAndAgreement = false;

    private boolean isForceLogin = true;

    private boolean isForceUseEarphone = true;

    /**
     * Inside this class only the value 2 has a meaning, checked by isEnableBluetoothScoRecording.
     */
    private int recordingStrategy = 0;

    private SimpleLocation simpleLocation = new SimpleLocation();

    private boolean isShowContactUs = true;

    private String contactUsEmail = "service@vendor.example";

    private boolean isAutoUpdateDeviceInfo = false;

    private boolean isShowDeepSeek = false;

    private boolean isEnableMacToLicense = false;

    private boolean isShowVersion = false;

    private boolean isShowRecordSummary = false;

    private String deepSeekLink = "https://ai.vendor.example/h6/#/?channel=original&userId=%s&time=%s&sign=%s&lang=%s";

    private boolean isShowFreeTalk = true;

    private boolean isEnableOversea = true;

    private boolean isEnableVoiceAssistant = true;

    private boolean isVoiceAssistantShow = true;

    /**
     * Derived rather than chosen directly: setServerType sets it from the licence and the
     * requested server type, and getAdjustServerType reads it to resolve the automatic type.
     */
    private boolean isOversea;

    /**
     * May hold Constant.SERVER_TYPE_AUTO, so callers that need a concrete region should use
     * getAdjustServerType instead.
     */
    private int serverType;

    private List<AuthCodeLimit> authCodeLimitList = new ArrayList<>();

    private boolean isShowLanguageSelect = false;

    private boolean isShowReScan = false;

    private boolean isEnableCallTranslation = false;

    /**
     * Null until setLocale is called; loadSp does not restore it.
     */
    private Locale locale;

    private int deviceType = 0;

    private int uiMode = 0;

    private String weChatAppId;

    private String weChatAppSecret;

    private boolean isShowFeedback = true;

    private int themeMode;

    private boolean isShowThemeSelect = false;

    private boolean isShowCallChat = true;

    private boolean isShowChinaMobileAi = false;

    private boolean useMicrosoftTranslation = false;

    private boolean useIflyApi = true;

    private boolean isShowDiscover = false;

    private boolean isShowAbout = false;

    private int msServerNode = 0;

    private boolean isSupportHongEn = false;

    private boolean isShowVideoTranslation = false;

    private SettingsManager() {
    }

    /**
     * The holder class below is initialised on the first call only, and JVM class initialisation
     * guarantees the instance is created once even with concurrent callers.
     */
    public static SettingsManager getInstance() {
        return SingleTon.instance;
    }

    private static final class SingleTon {
        public static final SettingsManager instance = new SettingsManager();
    }

    /**
     * Restores the persisted settings into memory. Call it once storage is ready and before
     * reading these values; defaults apply for keys that were never saved.
     */
    public void loadSp() {
        ttsSpeed = SpUtil.getInstance().getInt("tts_voice_speed", 50);
        autoBroadcast = SpUtil.getInstance().getBoolean("auto_broadcast", true);
        // The assignment inside the condition stores the visibility flag first. Because &&
        // short-circuits, the stored wake-up choice is read only when the assistant is shown, and
        // wake-up stays false otherwise.
        isVoiceWakeUp = (isVoiceAssistantShow = SpUtil.getInstance().getBoolean("voice_assistant_show", false)) && SpUtil.getInstance().getBoolean("voice_wake_up", false);
        // Goes through setServerType rather than the field, so the licence rules and the oversea
        // switch apply to the stored value. The default is the automatic type.
        setServerType(SpUtil.getInstance().getInt("server_type", Constant.SERVER_TYPE_AUTO));
        themeMode = SpUtil.getInstance().getInt("theme_mode", 0);
        msServerNode = SpUtil.getInstance().getInt("server_node_microsoft", 0);
    }

    public boolean isUseIflyApi() {
        return useIflyApi;
    }

    public boolean isUseMsTranslation() {
        return useMicrosoftTranslation;
    }

    public boolean isSupportHongEn() {
        return isSupportHongEn;
    }

    public boolean isShowRecordSummary() {
        return isShowRecordSummary;
    }

    public boolean isShowVersion() {
        return isShowVersion;
    }

    public boolean isShowDeepSeek() {
        return isShowDeepSeek;
    }

    public boolean isShowDiscover() {
        return isShowDiscover;
    }

    public boolean isShowAbout() {
        return isShowAbout;
    }

    public boolean isShowVideoTranslation() {
        return isShowVideoTranslation;
    }

    public boolean isAutoUpdateDeviceInfo() {
        return isAutoUpdateDeviceInfo;
    }

    public void setTtsSpeed(int ttsSpeed) {
        this.ttsSpeed = ttsSpeed;
        SpUtil.getInstance().putInt("tts_voice_speed", this.ttsSpeed);
    }

    public int getTtsSpeed() {
        return this.ttsSpeed;
    }

    public void setAutoBroadcast(boolean autoBroadcast) {
        this.autoBroadcast = autoBroadcast;
        SpUtil.getInstance().putBoolean("auto_broadcast", this.autoBroadcast);
    }

    public boolean isAutoBroadcast() {
        return this.autoBroadcast;
    }

    /**
     * Wake-up can only be true while the assistant is shown, and the combined result is what gets
     * persisted. A request to enable it while the assistant is hidden therefore stores false.
     */
    public void setVoiceWakeUp(boolean voiceWakeUp) {
        this.isVoiceWakeUp = this.isVoiceAssistantShow && voiceWakeUp;
        SpUtil.getInstance().putBoolean("voice_wake_up", this.isVoiceWakeUp);
    }

    public boolean isVoiceWakeUp() {
        return this.isVoiceWakeUp;
    }

    /**
     * Null or empty input is ignored and the previous word kept. The value is not persisted.
     */
    public void setWakeUpKeyWord(String wakeUpKeyWord) {
        if (TextUtils.isEmpty(wakeUpKeyWord)) {
            return;
        }
        this.wakeUpKeyWord = wakeUpKeyWord;
    }

    public String getWakeUpKeyWord() {
        return wakeUpKeyWord;
    }

    public void setWakeUpKeyWordLocal(String wakeUpKeyWordLocal) {
        if (TextUtils.isEmpty(wakeUpKeyWordLocal)) {
            return;
        }
        this.wakeUpKeyWordLocal = wakeUpKeyWordLocal;
    }

    public String getWakeUpKeyWordLocal() {
        return wakeUpKeyWordLocal;
    }

    /**
     * Synchronized so that serverType and isOversea are updated as a pair. When the oversea switch
     * is off, the call returns before anything changes, including storage.
     */
    public synchronized void setServerType(int serverType) {
        if (!isEnableOversea) {
            return;
        }
        // Without authorisation the requested type is taken as is and isOversea is left untouched.
        if (!AuthManager.getInstance().isAuth()) {
            this.serverType = serverType;
            SpUtil.getInstance().putInt("server_type", this.serverType);
            return;
        }
        // The license type decides which server region may be used
        int licenseType = AuthManager.getInstance().getLicenseType();
        // A China-only licence forces the China type and an oversea-only licence forces the SG
        // type, whatever the caller asked for. For example, requesting SERVER_TYPE_AUTO under the
        // oversea licence stores SERVER_TYPE_SG and sets isOversea to true.
        if (licenseType == Constant.LICENSE_TYPE_CHINA) {
            isOversea = false;
            this.serverType = Constant.SERVER_TYPE_CHINA;
        } else if (licenseType == Constant.LICENSE_TYPE_OVERSEA) {
            isOversea = true;
            this.serverType = Constant.SERVER_TYPE_SG;
        } else if (licenseType == Constant.LICENSE_TYPE_ALL) {
            // Only a licence covering all regions lets the caller's choice through.
            this.serverType = serverType;

            // For the automatic type, the oversea flag follows the region reported by
            // ServiceLocationManager: anything other than the China type counts as oversea.
            if (serverType == Constant.SERVER_TYPE_AUTO) {
                isOversea = Constant.SERVER_TYPE_CHINA != ServiceLocationManager.getInstance().getIflyServerType();
            } else if (serverType == Constant.SERVER_TYPE_CHINA) {
                isOversea = false;
            } else if (serverType == Constant.SERVER_TYPE_SG || serverType == Constant.SERVER_TYPE_MEXICO || serverType == Constant.SERVER_TYPE_IRELAND || serverType == Constant.SERVER_TYPE_BRAZIL || serverType == Constant.SERVER_TYPE_RIYADH) {
                isOversea = true;
            }
        }
        // Reached for every authorised licence. If the licence type matches none of the three
        // branches, the existing server type is written back unchanged.
        SpUtil.getInstance().putInt("server_type", this.serverType);
    }

    public int getServerType() {
        return serverType;
    }

    /**
     * Resolves the automatic type into a concrete region and returns any other type unchanged. For
     * example, AUTO with isOversea false yields SERVER_TYPE_CHINA, while AUTO with isOversea true
     * yields whatever ServiceLocationManager reports.
     */
    public int getAdjustServerType() {
        int adjustServerType = serverType;
        if (serverType == Constant.SERVER_TYPE_AUTO) {
            if (!isOversea) {
                adjustServerType = Constant.SERVER_TYPE_CHINA;
            } else {
                adjustServerType = ServiceLocationManager.getInstance().getIflyServerType();
            }
        }
        return adjustServerType;
    }

    public int getMsServerNode() {
        return msServerNode;
    }

    /**
     * Persisted immediately; loadSp restores it with a default of 0.
     */
    public void setMsServerNode(int msServerNode) {
        this.msServerNode = msServerNode;
        SpUtil.getInstance().putInt("server_node_microsoft", this.msServerNode);
    }

    public boolean isOversea() {
        return isOversea;
    }

    /**
     * Sets the flag directly without touching serverType or storage, so a later setServerType call
     * may overwrite it.
     */
    public void setOversea(boolean oversea) {
        this.isOversea = oversea;
    }

    public boolean isForceLogin() {
        return isForceLogin;
    }

    public void setForceLogin(boolean forceLogin) {
        this.isForceLogin = forceLogin;
    }

    public boolean isShowHomeBack() {
        return isShowHomeBack;
    }

    public void setShowHomeBack(boolean showHomeBack) {
        this.isShowHomeBack = showHomeBack;
    }

    public boolean isConvTranAutoChange() {
        return isConvTranAutoChange;
    }

    public void setConvTranAutoChange(boolean convTranAutoChange) {
        this.isConvTranAutoChange = convTranAutoChange;
    }

    /**
     * A second call with the same language replaces the earlier URL.
     */
    public void addPolicyUrl(String language, String url) {
        policyUrlMap.put(language, url);
    }

    /**
     * Returns an empty string rather than null when no URL was added for the language, so callers
     * can test for emptiness instead of null.
     */
    public String getPolicyUrl(String language) {
        String url = policyUrlMap.get(language);
        return url == null ? "" : url;
    }

    public void addDarkPolicyUrl(String language, String url) {
        darkPolicyUrlMap.put(language, url);
    }

    public String getDarkPolicyUrl(String language) {
        String url = darkPolicyUrlMap.get(language);
        return url == null ? "" : url;
    }

    public void addAgreementUrl(String language, String url) {
        agreementUrlMap.put(language, url);
    }

    public String getAgreementUrl(String language) {
        String url = agreementUrlMap.get(language);
        return url == null ? "" : url;
    }

    public void addDarkAgreementUrl(String language, String url) {
        darkAgreementUrlMap.put(language, url);
    }

    public String getDarkAgreementUrl(String language) {
        String url = darkAgreementUrlMap.get(language);
        return url == null ? "" : url;
    }

    public void addActiveAgreementUrl(String language, String url) {
        activeAgreementUrlMap.put(language, url);
    }

    public String getActiveAgreementUrl(String language) {
        String url = activeAgreementUrlMap.get(language);
        return url == null ? "" : url;
    }

    public boolean isShowPolicyAndAgreement() {
        return isShowPolicyAndAgreement;
    }

    public void setShowPolicyAndAgreement(boolean showPolicyAndAgreement) {
        this.isShowPolicyAndAgreement = showPolicyAndAgreement;
    }

    public boolean isForceUseEarphone() {
        return isForceUseEarphone;
    }

    public void setForceUseEarphone(boolean forceUseEarphone) {
        isForceUseEarphone = forceUseEarphone;
    }

    public int getRecordingStrategy() {
        return recordingStrategy;
    }

    public void setRecordingStrategy(int recordingStrategy) {
        this.recordingStrategy = recordingStrategy;
    }

    // Recording strategy 2 records over Bluetooth SCO
    public boolean isEnableBluetoothScoRecording() {
        return this.recordingStrategy == 2;
    }

    public SimpleLocation getSimpleLocation() {
        return simpleLocation;
    }

    public void setSimpleLocation(SimpleLocation simpleLocation) {
        this.simpleLocation = simpleLocation;
    }

    public boolean isShowContactUs() {
        return isShowContactUs;
    }

    public void setShowContactUs(boolean showContactUs) {
        this.isShowContactUs = showContactUs;
    }

    public String getContactUsEmail() {
        return contactUsEmail;
    }

    /**
     * Null, empty or whitespace-only input keeps the current address. Otherwise the value is
     * stored trimmed, so " x " becomes "x".
     */
    public void setContactUsEmail(String contactUsEmail) {
        if (contactUsEmail == null || contactUsEmail.trim().isEmpty()) {
            return;
        }
        this.contactUsEmail = contactUsEmail.trim();
    }

    public void setAutoUpdateDeviceInfo(boolean autoUpdateDeviceInfo) {
        isAutoUpdateDeviceInfo = autoUpdateDeviceInfo;
    }

    /**
     * Re-reads which AI platforms the licence allows and picks the translation backend. When both
     * platforms are allowed, the second one is preferred for translation. Whenever the first
     * platform is allowed, setServerType is re-run with the current type so the licence rules are
     * applied again. If neither platform is allowed, nothing changes.
     */
    public void refreshAiPlatform() {
        boolean hasIfly  = AuthManager.getInstance().isAiPlatformSupportIfly();
        boolean hasMicrosoft = AuthManager.getInstance().isAiPlatformSupportMs();

        if (hasIfly && hasMicrosoft) {
            useMicrosoftTranslation = true;
            setServerType(getServerType());
        } else if (hasIfly) {
            useMicrosoftTranslation = false;
            setServerType(getServerType());
        } else if (hasMicrosoft) {
            // With only the second platform, the server type is not recalculated, so serverType
            // and isOversea keep their earlier values.
            useMicrosoftTranslation = true;
        }
    }


    public boolean isEnableUserModule() {
        return isEnableUserModule;
    }

    public void setEnableUserModule(boolean enableUserModule) {
        this.isEnableUserModule = enableUserModule;
    }

    public boolean isEnableMacToLicense() {
        return isEnableMacToLicense;
    }

    public void setEnableMacToLicense(boolean enableMacToLicense) {
        this.isEnableMacToLicense = enableMacToLicense;
    }

    public String getDeepSeekLink() {
        return deepSeekLink;
    }

    /**
     * The default is a format template with four %s placeholders. The getter returns whatever
     * template is set without formatting it.
     */
    public void setDeepSeekLink(String deepSeekLink) {
        this.deepSeekLink = deepSeekLink;
    }

    public boolean isShowFreeTalk() {
        return isShowFreeTalk;
    }

    public void setShowFreeTalk(boolean showFreeTalk) {
        this.isShowFreeTalk = showFreeTalk;
    }

    public boolean isEnableOversea() {
        return isEnableOversea;
    }

    public void setEnableOversea(boolean enableOversea) {
        this.isEnableOversea = enableOversea;
    }

    public boolean isEnableVoiceAssistant() {
        return isEnableVoiceAssistant;
    }

    public void setEnableVoiceAssistant(boolean enableVoiceAssistant) {
        this.isEnableVoiceAssistant = enableVoiceAssistant;
        // Wake-up follows the stored choice only while the feature is enabled and the assistant is
        // shown; nothing is written to storage.
        this.isVoiceWakeUp = isEnableVoiceAssistant && isVoiceAssistantShow && SpUtil.getInstance().getBoolean("voice_wake_up", false);
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every later
     * reader.
     */
    public List<AuthCodeLimit> getAuthCodeLimitList() {
        return authCodeLimitList;
    }

    /**
     * Null is ignored, so the getter never returns null. A non-null list is kept by reference.
     */
    public void setAuthCodeLimitList(List<AuthCodeLimit> authCodeLimitList) {
        if (authCodeLimitList == null) {
            return;
        }
        this.authCodeLimitList = authCodeLimitList;
    }

    public boolean isVoiceAssistantShow() {
        return isVoiceAssistantShow;
    }

    /**
     * Visibility is persisted, and it gates wake-up both in memory and in storage.
     */
    public void setVoiceAssistantShow(boolean voiceAssistantShow) {
        this.isVoiceAssistantShow = voiceAssistantShow;
        SpUtil.getInstance().putBoolean("voice_assistant_show", this.isVoiceAssistantShow);
        // Hiding the assistant also clears the stored wake-up choice, so showing it again later
        // starts with wake-up off.
        if (!isVoiceAssistantShow) {
            this.isVoiceWakeUp = false;
            SpUtil.getInstance().putBoolean("voice_wake_up", false);
        } else {
            // On showing, the stored wake-up choice is restored. The fallback for a never-saved
            // key is MultiLanguageUtil.isChinese(), not false as in loadSp, and this value is only
            // read, not written back.
            this.isVoiceWakeUp = SpUtil.getInstance().getBoolean("voice_wake_up", MultiLanguageUtil.isChinese());
        }
    }

    public boolean isShowLanguageSelect() {
        return isShowLanguageSelect;
    }

    public void setShowLanguageSelect(boolean showLanguageSelect) {
        isShowLanguageSelect = showLanguageSelect;
    }

    public void setEnableShowReScan(boolean showReScan) {
        this.isShowReScan = showReScan;
    }

    public boolean isShowReScan() {
        return isShowReScan;
    }

    public void setEnableCallTranslation(boolean enableCallTranslation) {
        this.isEnableCallTranslation = enableCallTranslation;

    }

    public boolean isEnableCallTranslation() {
        return isEnableCallTranslation;
    }

    /**
     * Also hands the locale to MultiLanguageUtil to save the language setting, while the field
     * itself is kept only in memory.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        MultiLanguageUtil.saveLanguageSetting(locale);
    }

    public Locale getLocale() {
        return locale;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    public int getUiMode() {
        return uiMode;
    }

    public String getWeChatAppId() {
        return this.weChatAppId;
    }

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public String getWeChatAppSecret() {
        return this.weChatAppSecret;
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        this.weChatAppSecret = weChatAppSecret;
    }

    public boolean isShowFeedback() {
        return isShowFeedback;
    }

    public void setShowFeedback(boolean showFeedback) {
        isShowFeedback = showFeedback;
    }

    public int getThemeMode() {
        return themeMode;
    }

    /**
     * Persisted immediately; loadSp restores it with a default of 0.
     */
    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
        SpUtil.getInstance().putInt("theme_mode", themeMode);
    }

    public boolean isShowThemeSelect() {
        return isShowThemeSelect;
    }

    public void setShowThemeSelect(boolean showThemeSelect) {
        isShowThemeSelect = showThemeSelect;
    }

    public boolean isShowCallChat() {
        return isShowCallChat;
    }

    public void setShowCallChat(boolean showCallChat) {
        isShowCallChat = showCallChat;
    }

    public boolean isShowChinaMobileAi() {
        return isShowChinaMobileAi;
    }

    public void setShowChinaMobileAi(boolean showChinaMobileAi) {
        isShowChinaMobileAi = showChinaMobileAi;
    }

    /**
     * Overwritten by refreshAiPlatform whenever that method runs with at least one licensed
     * platform.
     */
    public void setUseMicrosoftTranslation(boolean useMicrosoftTranslation) {
        this.useMicrosoftTranslation = useMicrosoftTranslation;
    }

    public void setShowDeepSeek(boolean showDeepSeek) {
        isShowDeepSeek = showDeepSeek;
    }

    public void setShowVersion(boolean showVersion) {
        this.isShowVersion = showVersion;
    }

    public void setShowRecordSummary(boolean showRecordSummary) {
        this.isShowRecordSummary = showRecordSummary;
    }

    /**
     * In-memory only; nothing in this class changes it apart from this setter.
     */
    public void setUseIflyApi(boolean useIflyApi) {
        this.useIflyApi = useIflyApi;
    }

    public void setShowDiscover(boolean showDiscover) {
        this.isShowDiscover = showDiscover;
    }

    public void setShowAbout(boolean showAbout) {
        this.isShowAbout = showAbout;
    }

    public void setSupportHongEn(boolean isSupportHongEn) {
        this.isSupportHongEn = isSupportHongEn;
    }

    public void setShowVideoTranslation(boolean showVideoTranslation) {
        isShowVideoTranslation = showVideoTranslation;
    }

}
