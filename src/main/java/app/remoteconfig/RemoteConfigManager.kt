/*
 * Wraps Firebase Remote Config in one shared manager that sets it up lazily and reads typed values
 * by key. The first getter call, or an explicit initConfig call, builds the Firebase instance,
 * applies a one-hour minimum fetch interval and bundled defaults, starts a fetch-and-activate, and
 * caches the instance for every later read. The suffix variants first try a variant key built from
 * a DebugConfig suffix, then the plain key, then a caller-supplied default. The plain getters
 * return Firebase's typed value or a zero value. The companion holds the shared instance and the
 * config key names.
 */
package app.remoteconfig

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.ss.berris.impl.DebugConfig
import com.ss.common.AppResources

class RemoteConfigManager {

    /**
     * Null until the first getConfig call. After that it holds the configured instance, so setup
     * and the fetch run once per manager object.
     */
    private var remoteConfig: FirebaseRemoteConfig? = null

    /**
     * Returns the cached instance. On first use it builds, configures and caches one, and both
     * branches yield the same Firebase object from then on.
     */
    private fun getConfig() = remoteConfig.let {
        if (it == null) {
            FirebaseRemoteConfig.getInstance().also { config ->

                val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60 * 60L)
                    .build()

                // 60 * 60L is 3600 seconds, so after a fetch Firebase keeps serving cached values
                // and does not contact the backend again for an hour. These setup calls each
                // return a Task that is not awaited here.
                config.setConfigSettingsAsync(configSettings)
                // Bundled defaults give keys a value before any fetch has completed.
                config.setDefaultsAsync(AppResources.remote_config_defaults)
                // The fetch runs in the background. A read made before it finishes returns
                // defaults or values activated earlier.
                config.fetchAndActivate()
                // The field is assigned inside also, so the instance is cached before getConfig
                // returns it.
                remoteConfig = config
            }
        } else it
    }

    // Reads "<key>_<suffix>" first and falls back to the plain key when that is empty.
    fun getBooleanWithSuffix(context: Context, key: String, defaultValue: Boolean): Boolean {
        // Because the suffix comes from DebugConfig, the same key can resolve to a different
        // remote parameter depending on that setting.
        val suffix = DebugConfig.getConfigSuffix(context)

        // Firebase returns an empty string for a key with no value, so emptiness is the only "not
        // set" signal. For example, key "a" with suffix "b" reads parameter "a_b".
        val value: String = getConfig()?.getString("${key}_$suffix") ?: ""

        // Falls back to the plain key only when the suffixed one is empty. A non-empty suffixed
        // value wins even if it does not parse.
        return if (value.isEmpty()) {
            getConfig()?.getString(key) ?: ""
        } else {
            value
        }.let {
            // An empty value means neither key is set, so the caller's default applies.
            if (it.isEmpty())
                defaultValue
            else
                try {
                    // String.toBoolean returns true only for "true" in any letter case and does
                    // not throw. A set value such as "yes" or "1" therefore yields false, not
                    // defaultValue.
                    it.toBoolean()
                } catch (e: Exception) {
                    defaultValue
                }
        }
    }

    /**
     * No suffix and no caller default. Firebase's getBoolean gives false for a key with no value.
     */
    fun getBoolean(key: String): Boolean = getConfig()?.getBoolean(key) ?: false

    // Reads "<key>_<suffix>" first and falls back to the plain key when that is empty.
    fun getIntWithSuffix(context: Context, key: String, defaultValue: Int): Int {
        val suffix = DebugConfig.getConfigSuffix(context)

        // Uses the same suffix-then-plain lookup as getBooleanWithSuffix, and the same
        // empty-string meaning of "not set".
        val value: String = getConfig()?.getString("${key}_$suffix") ?: ""

        return if (value.isEmpty()) {
            getConfig()?.getString(key) ?: ""
        } else {
            value
        }.let {
            // Empty after both lookups means the caller's default.
            if (it.isEmpty())
                defaultValue
            else
                try {
                    // toInt throws NumberFormatException for "abc", "1.5" or "3000000000", which
                    // exceeds Int range. The catch turns each of these into defaultValue, while
                    // "42" gives 42.
                    it.toInt()
                } catch (e: Exception) {
                    defaultValue
                }
        }

    }

    /**
     * Firebase reads the value as a Long, and toInt keeps only the low 32 bits, so 4294967297
     * becomes 1. A key with no value gives 0.
     */
    fun getInt(key: String): Int = getConfig()?.getLong(key)?.toInt() ?: 0

    /**
     * A key with no value reads as an empty string, not null.
     */
    fun getString(key: String): String = getConfig()?.getString(key) ?: ""

    /**
     * Calling this early, such as at startup, starts the fetch before the first read. Once the
     * instance is cached it does nothing further.
     */
    fun initConfig() {

        getConfig()
    }

    /**
     * Plain vals of key names shared by callers, plus a few numeric values mixed in among them.
     */
    companion object {

        val freeTrailMin = "free_trail_min"
        val showQuitDialog = "show_quit_dialog"
        val adIdAppDrawer = "adIdAppDrawer"
        val getRewards = "get_rewards"
        val showRateUsMax2 = "show_rate_us_max2"
        val adIdAppOpen2 = "adIdAppOpen2"
        val goldToPremium = "goldToPremium"
        val showSetHomeMax2 = "show_set_home_max2"
        val adIdBanner11 = "adIdBanner11"
        val goPremiumAfterAdsGap = "go_premium_after_ads_gap"
        val sThemeCount2apply = "s_theme_count2apply"
        val adIdExitBanner2 = "adIdExitBanner2"
        val gpaaOffset = "gpaa_offset"
        val test = "test"
        val adIdWallpaperFeed = "adIdWallpaperFeed"
        val goPremiumAfterAdsMax = "go_premium_after_ads_max"
        val toManyAdsCurrencies = "to_many_ads_currencies"
        val adIdGoPremium10 = "adIdGoPremium10"
        val goPremiumOnWidgetMethod = "goPremiumOnWidgetMethod"
        val tutorialBlogList = "tutorial_blog_list"
        val adIdOnResume6 = "adIdOnResume6"
        val hasPaidThemes = "has_paid_themes"
        val tutorialDefaultHome = "tutorial_default_home"
        val adIdRateUs = "adIdRateUs"
        val hasReceivedRemoteConfig = "has_received_remote_config"
        val tutorialV2 = "tutorial_v2"
        val adIdRewardedPremium10 = "adIdRewardedPremium10"
        val hourToDisplayUnlock = "hour_to_display_unlock"
        val unlockPluginPremium1st = "unlock_plugin_premium_1st"
        val adIdRewardInterstitial10 = "adIdRewardInterstitial10"
        val itManualTimeout = "itManualTimeout"
        val unlockAdNotLoaded = "unlock_ad_not_loaded"
        val adIdRewardedVideo10 = "adIdRewardedVideo10"
        val itTimeoutMS = "itTimeoutMS"
        val updateMax = "update_max"
        val adIdWindow11 = "adIdWindow11"
        val isConfigAvailable = "is_config_available"
        val updateUrl2 = "update_url2"
        val adReloadMethod = "ad_reload_method"
        val itAdFailToUpdate = "it_ad_fail_to_update"
        val updateUrlCancellable = "update_url_cancellable"
        val adWindowMaxVisible2 = "ad_window_max_visible2"
        val itAdHasBaseEcpm = "itAdHasBaseEcpm"
        val usePreviewCampaign = "use_preview_campaign"
        val adWindowReload = "ad_window_reload"
        val wppAppPkgName = "wppAppPkgName"
        val alarmSetOnSplash = "alarm_set_on_splash"
        val keyboardAsDfLangs = "keyboard_as_df_langs"
        val widgetFreeMethodMax = "widget_free_method_max"
        val loadBannerOnFClosed = "load_banner_on_f_closed"
        val windowAdEnabled2 = "window_ad_enabled2"
        val alarmEnabled = "alarm_enabled"
        val loginRequiredGoVIP = "loginRequiredGoVIP"
        val alarmEnabledOnInit = "alarm_enabled_on_init"
        val loginToUnlockPlugins = "login_to_unlock_plugins"
        val alarmGapInHours = "alarm_gap_in_hours"
        val wordsInShareLocation = "words_in_share_location"
        val alarmIgnoreOnHomeSet = "alarm_ignore_on_home_set"
        val maxDisplayDrawerType = "maxDisplayDrawerType"
        val alarm2BannerMapping = "alarm2_banner_mapping"
        val alarm2ThemeIds = "alarm2_theme_ids"
        val memoryCleanInterval = "memory_clean_interval"
        val alwaysReloadInterstitialAd = "always_reload_interstitial_ad"
        val memoryWidgetBling = "memory_widget_bling"
        val applyInCpToWatch = "apply_in_cp_to_watch"
        /**
         * A number, not a config key, even though it sits among the key names.
         */
        val defaultInt = 1
        val applyThemeFreeMax = "apply_theme_free_max"
        val minsToWatchRewardVideo = "minsToWatchRewardVideo"
        val adBannerMaxVisible = "ad_banner_max_visible"
        val themeKeyboardLocked2 = "theme_keyboard_locked2"
        val notificationAdType = "notification_ad_type"
        val adBannerReload = "ad_banner_reload"
        val applyThemeStrategy = "apply_theme_strategy"
        val alwaysUseSystemNotification = "always_use_system_notification"
        val adEnabledApplyTheme = "adEnabledApplyTheme"
        val appDrawerAdType = "app_drawer_ad_type"
        val pipeColors = "pipe_colors"
        val adEnabledAppDrawer2 = "adEnabledAppDrawer2"
        /**
         * The property name differs from the parameter it names. campaignConfig2 holds the string
         * "campaign_config".
         */
        val campaignConfig = "available_package_json"
        val profileNotRequiredUseDefault = "profile_not_required_use_default"
        val adEnabledAppOpen2 = "adEnabledAppOpen2"
        val bannerAdEnabled5 = "banner_ad_enabled5"
        val proConfigurable = "pro_configurable"
        val adEnabledBannerCampaign = "adEnabledBannerCampaign"
        val campaignAppDrawer = "campaign_app_drawer"
        val pushApplyNow = "push_apply_now"
        val adEnabledConfigTheme = "adEnabledConfigTheme"
        val campaignBanner2 = "campaign_banner2"
        val pushDefaultIcon = "push_default_icon"
        val adEnabledExitBanner2 = "adEnabledExitBanner2"
        val campaignConfig2 = "campaign_config"
        val removeAdPeriodHour = "remove_ad_period_hour"
        val adEnabledExitInterstitial = "adEnabledExitInterstitial"
        val campaignExit = "campaign_exit"
        /**
         * A number, not a config key.
         */
        val hoursPerDay = 24
        val adEnabledGoPremiumV2 = "adEnabledGoPremium_v2"
        val campaignInterstitial2 = "campaign_interstitial2"
        val resumeAdFreezeMinute = "resumeAdFreezeMinute"
        val adEnabledOnResume = "adEnabledOnResume"
        val interstitialGoPremium = "interstitial_go_premium"
        val rewardAsFreeMethod = "reward_as_free_method"
        val adEnabledRateUs = "adEnabledRateUs"
        val campaignRewardFailed = "campaign_reward_failed"
        val bRewardFailedCp = "b_reward_failed_cp"
        val adEnabledResumeArisPage = "adEnabledResumeArisPage"
        val campaignStore = "campaign_store"
        val rewardedNotEnabled = "rewarded_not_enabled"
        val adFailToUpdateUrls = "ad_fail_to_update_urls"
        val campaignThemeIds = "campaign_theme_ids"
        val selectCWidgetUseV2 = "select_cWidget_use_v2"
        val adGapApplyTheme = "adGapApplyTheme"
        val checkThemesTimeMin = "check_themes_time_min"
        val selectPluginsUseV2 = "select_plugins_use_v2"
        val adGapAppDrawer = "adGapAppDrawer"
        val shouldClearNewThemeHint = "shouldClearNewThemeHint"
        val serverWallpaperPrefix = "server_wallpaper_prefix"
        val adGapArisOnResume = "adGapArisOnResume"
        val clicksToUploadTheme = "clicks_to_upload_theme"
        val setHomeToUnlockPlugin1st = "set_home_to_unlock_plugin_1st"
        val adGapBanner = "ad_gap_banner"
        val countToLockWidget = "count_to_lock_widget"
        val shareNameCardProfileMustSet = "share_name_card_profile_must_set"
        val adGapBannerCampaign = "ad_gap_banner_campaign"
        val disableLoginGoVIP = "disableLoginGoVIP"
        val shareNameCardRequired = "share_name_card_required"
        val adGapBannerReload = "ad_gap_banner_reload"
        val displayCountDown = "displayCountDown"
        val shouldDisplayAdNotEarningPts = "should_display_ad_not_earning_pts"
        val adGapExitInterstitial = "adGapExitInterstitial"
        val displayEarnPointsDialog = "displayEarnPointsDialog"
        val forceDisplayWhenNotReady = "forceDisplayWhenNotReady"
        val adGapOnResume = "adGapOnResume"
        val displayOriginalPrice = "displayOriginalPrice"
        val goPremiumAfterArisPageAd = "goPremiumAfterArisPageAd"
        val adGapGoPremium = "adGapGoPremium"
        val displayPushHomeSet = "displayPushHomeSet"
        val shouldLockConsole = "should_lock_console"
        val adGapPreviewCampaign = "ad_gap_preview_campaign"
        val displaySetDefaultHomeDialog = "displaySetDefaultHomeDialog"
        val showBootLog = "showBootLog"
        val adGapWindow2 = "ad_gap_window2"
        val enableApplyThemeFree = "enable_apply_theme_free"
        val showFreeMethodMax3 = "show_free_method_max3"
        val adGapWindowAdfb = "ad_gap_window_adfb"
        val epAutoApply = "ep_auto_apply"
        val showPTutorialOnStart = "show_p_tutorial_on_start"
        val displayFreeMethod = "display_free_method"
        val freeThemeIntervalHours = "free_theme_interval_hours"
        val getRewardOnAdsDisplayed = "get_reward_on_ads_displayed"
        val goPremiumStyle = "go_premium_style"
        /** The go-premium style value that shows the premium dialog; it is not a config key. */
        val goPremiumStyleDialog = 1
        val skipApplyThemeOnUnlock = "skip_apply_theme_on_unlock"
        /** The built-in account of the password login. */
        val reviewAccount = "review_account"
        val reviewPassword = "review_password"
        /**
         * Backing field for instance. It stays null until instance is first read.
         */
        private var sharedInstance: RemoteConfigManager? = null
        /**
         * Creates the manager on first access and returns the same one afterwards, so all callers
         * share one cached Firebase instance and one fetch.
         */
        val instance: RemoteConfigManager
            get() {
                if (sharedInstance == null) {
                    sharedInstance = RemoteConfigManager()
                }
                return sharedInstance!!
            }
        /**
         * Another key name declared after the singleton, alongside the KEY_-prefixed names below.
         */
        val adGapWindowReload2 = "ad_gap_window_reload2"
        val KEY_LOCK_THEMES = "lock_themes"
        val KEY_RATE_TO_UNLOCK = "rate_to_unlock"
        val KEY_PROMOTION = "promotion"
    }
}
