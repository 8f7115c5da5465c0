/*
 * Maps language tags to numeric ids and ids to Locales, then applies the chosen Locale to a
 * Context's resources. Every application saves the id in shared preferences under
 * "language_config", so wrapWithSavedLanguage can restore it later. install applies the saved
 * language to the Application and registers a ConfigChangeListener built with it. Id 0, including
 * any unknown tag, means following the system locale. getSystemLanguageTag turns the default
 * Locale back into a tag.
 */
package sdk.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import sdk.base.SpHelper;

import java.util.Locale;

public class LocaleHelper {
    private static final String LANGUAGE_CONFIG_KEY = "language_config";

    public static void install(Application application) {
        wrapWithSavedLanguage(application);
        application.registerComponentCallbacks(new ConfigChangeListener(application));
    }

    /**
     * A null tag throws, because switch on a String dereferences it. Unknown tags map to 0. The
     * ids follow localeForId, not the order of the cases, so "ru" is 12, "tr" 13, "de" 14, "fr" 15
     * and "it" 16; for example, "ja" gives 5, which gives Locale.JAPAN.
     */
    public static Context wrapWithLanguageTag(Context context, String langTag) {
        int id = 0;
        switch (langTag) {
            case "en":
                id = 1;
                break;
            case "zh-Hans":
                id = 2;
                break;
            case "th":
                id = 3;
                break;
            case "zh-Hant":
                id = 4;
                break;
            case "ja":
                id = 5;
                break;
            case "ko":
                id = 6;
                break;
            case "ar":
                id = 7;
                break;
            case "id":
                id = 8;
                break;
            case "es":
                id = 9;
                break;
            case "pt":
                id = 10;
                break;
            case "vi":
                id = 11;
                break;
            case "tr":
                id = 13;
                break;
            case "ru":
                id = 12;
                break;
            case "it":
                id = 16;
                break;
            case "fr":
                id = 15;
                break;
            case "de":
                id = 14;
                break;
            default:
                id = 0;
        }
        return wrapWithLanguageId(context, id);
    }

    public static Context wrapWithLanguageId(Context ctx, int langId) {
        Locale locale = localeForId(langId);
        // Changing the JVM default also changes what getSystemLanguageTag returns afterwards: it
        // reports the applied language, not the device's.
        Locale.setDefault(locale);

        // For an Activity or other non-Application context, the application context is updated too
        // so both agree. The context returned for the application is discarded, and the id is
        // saved twice.
        if (!(ctx instanceof Application)) {
            applyLocale(ctx.getApplicationContext(), locale, langId);
        }

        return applyLocale(ctx, locale, langId);
    }

    private static Context applyLocale(Context ctx, Locale locale, int langId) {
        Resources resources = ctx.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // On API 24 and above, a new configuration context is created and returned while the
        // original resources are still updated. Below that the locale field is set, and the same
        // context comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            ctx = ctx.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
        }

        resources.updateConfiguration(configuration, displayMetrics);
        SpHelper.putInt(LANGUAGE_CONFIG_KEY, langId, ctx);

        return ctx;
    }

    public static Context wrapWithSavedLanguage(Context ctx) {
        // Falls back to 0, the system locale, when no language has been saved.
        int lanId = SpHelper.getInt(LANGUAGE_CONFIG_KEY, ctx, 0);
        return wrapWithLanguageId(ctx, lanId);
    }

    private static Locale localeForId(int id) {
        Locale locale = null;
        switch (id) {
            case 1:
                locale = Locale.US;
                break;
            case 2:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 3:
                locale = new Locale("th", "TH", "TH");
                break;
            case 4:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 5:
                locale = Locale.JAPAN;
                break;
            case 6:
                locale = Locale.KOREA;
                break;
            case 7:
                locale = new Locale("ar", "SA");
                break;
            case 8:
                // Java represents Indonesian with the legacy code "in", which getSystemLanguageTag
                // maps back to "id".
                locale = new Locale("in", "ID");
                break;
            case 9:
                locale = new Locale("es", "ES");
                break;
            case 10:
                locale = new Locale("pt", "PT");
                break;
            case 11:
                locale = new Locale("vi", "VN");
                break;
            case 12:
                locale = new Locale("ru", "RU");
                break;
            case 13:
                locale = new Locale("tr", "TR");
                break;
            case 14:
                locale = new Locale("de", "DE");
                break;
            case 15:
                locale = new Locale("fr", "FR");
                break;
            case 16:
                locale = new Locale("it", "IT");
                break;
            default:
                // Reads the system-wide Resources rather than the app's, so an earlier app-level
                // override does not leak into id 0. On API 24 and above the first entry of the
                // locale list is used.
                locale = localeFromConfiguration(Resources.getSystem().getConfiguration());
        }

        return locale;
    }

    private static Locale localeFromConfiguration(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        } else {
            return configuration.locale;
        }
    }

    public static String getSystemLanguageTag() {
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        // Only Chinese with TW, HK or MO becomes "zh-Hant". zh_CN returns the bare "zh", which
        // wrapWithLanguageTag treats as unknown (id 0).
        if ("zh".equalsIgnoreCase(lang)
                && ("tw".equalsIgnoreCase(country) || "hk".equalsIgnoreCase(country) || "mo".equalsIgnoreCase(country))) {
            return "zh-Hant";
        }

        if ("in".equalsIgnoreCase(lang)) {
            // fallback invalid indonesia language(which defined with wrong language code) as efficient one.
            return "id";
        }
        // Every other language returns its bare code, for example "ja" or "fr", with no country
        // part.
        return lang;
    }
}
