/*
 * Builds an RxJava stream of the other mobility apps listed in a remote catalog, each with text
 * localized to the device language and an icon URL for the screen density. from(Context) sets up a
 * Retrofit RestAdapter from a string resource and device settings, then calls observe. observe
 * checks its arguments through observeSafely, splits the fetched list into single entries, drops
 * the calling app's own package, maps each raw entry to a MichelinMobilityApp and removes
 * incomplete results. Bad arguments and setup failures reach the subscriber as onError rather than
 * being thrown.
 */
package com.garvetor.account.observable;

import android.content.Context;

import com.garvetor.account.model.MichelinMobilityApp;
import com.garvetor.account.model.mobility.Content;
import com.garvetor.account.model.mobility.MichelinMobilityAppRaw;
import com.garvetor.account.service.MichelinMobilityAppsService;
import com.telsavel.android.libmymichelinaccount.utils.ImageHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import retrofit.RestAdapter;

import rx.Observable;
import rx.functions.Func1;

public class MichelinMobilityAppsObservable {

    /**
     * Fallback language code, used when the locale's language is unsupported and as the second
     * content lookup key in observe.
     */
    private static final String DEFAULT_LANGUAGE = "en";

    private final MichelinMobilityAppsService service;
    /**
     * Language codes whose content is looked up directly; any other language falls back to
     * DEFAULT_LANGUAGE.
     */
    private final Collection<String> supportedLanguages;
    /**
     * Density labels that observeSafely accepts; any other label ends the stream with
     * IllegalArgumentException before the service is called.
     */
    private final Collection<String> supportedDensities;
    /**
     * Prefix put in front of each icon path taken from a raw entry's icons map.
     */
    private final String assetsUri;

    public MichelinMobilityAppsObservable(MichelinMobilityAppsService service, String assetsUri) {
        this.service = service;
        this.assetsUri = assetsUri;

        // Both lists are filled once here and only read with contains afterwards.
        supportedLanguages = new ArrayList<>(5);
        supportedLanguages.add("fr");
        supportedLanguages.add("en");
        supportedLanguages.add("de");
        supportedLanguages.add("es");
        supportedLanguages.add("it");

        supportedDensities = new ArrayList<>(4);
        supportedDensities.add("ldpi");
        supportedDensities.add("mdpi");
        supportedDensities.add("hdpi");
        supportedDensities.add("xhdpi");
    }

    /**
     * Factory that derives the service, the asset prefix and the density label from the Context,
     * so callers only pass a Context.
     */
    public static Observable<MichelinMobilityApp> from(Context context) {
        Observable<MichelinMobilityApp> observable;

        try {
            // The endpoint is plain http plus the host from the string resource, and the same base
            // is reused for the asset prefix.
            final String baseUrl = "http://" + context.getString(com.garvetor.android.R.string.baseUrlMobileStatic);

            final RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(baseUrl).build();

            final MichelinMobilityAppsService michelinMobilityAppsService =
                    restAdapter.create(MichelinMobilityAppsService.class);

            final String uriForAssets = baseUrl + "/static/apps/android/";
            final float density = context.getResources().getDisplayMetrics().density;
            // The label returned here must be one of supportedDensities, otherwise the returned
            // stream errors.
            final String densitySelector =
                    ImageHelper.getCorrespondingSizeLabelFromScreenDensityScreen(density);

            observable = new MichelinMobilityAppsObservable(michelinMobilityAppsService, uriForAssets).observe(
                    context.getPackageName(),
                    Locale.getDefault(),
                    densitySelector
            );
        } catch (Throwable t) {
            // Any failure while building, such as a missing resource, becomes an error observable,
            // so this method returns an Observable instead of throwing.
            observable = Observable.error(t);
        }

        return observable;
    }

    /**
     * Returns an observable of {@link com.garvetor.account.model.MichelinMobilityApp}
     * filtered by language and by Android application package name.
     *
     * @param packageName    The current Android application package name. Used to just get the name
     *                       and the store url of <b>others</b> Michelin mobility Android apps.
     * @param locale         The specific locale. Used to pick the localized content
     *                       but only if it is supported. Otherwise "en" will be applied by default.
     * @param screenDensity  The specific screen density.
     *                       Used to define the icon URL.
     *
     * @return an observable of the
     * {@link com.garvetor.account.model.MichelinMobilityApp} matching the right criteria.
     * Never returns {@code null}.
     */
    public Observable<MichelinMobilityApp> observe(
            final String packageName,
            final Locale locale,
            final String screenDensity
    ) {
        // observeSafely runs its checks and calls service.get() right away, while the per-app
        // steps below run only once something subscribes.
        return observeSafely(packageName, locale, screenDensity)
                .flatMap(new Func1<List<MichelinMobilityAppRaw>, Observable<? extends MichelinMobilityAppRaw>>() {
                    @Override
                    public Observable<? extends MichelinMobilityAppRaw> call(
                            List<MichelinMobilityAppRaw> michelinMobilityAppsList
                    ) {
                        // Turns the single list emission into one emission per app, so the filter
                        // and map below work app by app.
                        return Observable.from(michelinMobilityAppsList);
                    }
                })
                .filter(new Func1<MichelinMobilityAppRaw, Boolean>() {
                    @Override
                    public Boolean call(MichelinMobilityAppRaw michelinMobilityAppRaw) {
                        // Excludes the calling app, ignoring case: for packageName "com.a.b", a
                        // raw entry "COM.A.B" is dropped.
                        return !packageName.equalsIgnoreCase(michelinMobilityAppRaw.getPackageName());
                    }
                })
                .map(new Func1<MichelinMobilityAppRaw, MichelinMobilityApp>() {
                    @Override
                    public MichelinMobilityApp call(MichelinMobilityAppRaw michelinMobilityAppRaw) {
                        // Every field below is read from the entry for the chosen code, or from
                        // DEFAULT_LANGUAGE when that is missing; an app with neither is mapped to
                        // null and dropped by the filter below. Anything thrown inside map reaches
                        // the subscriber as onError.
                        final String code = getLanguageIfSupportedOrEnglish(locale);
                        // Traced: a French locale gives "fr" and its entry, while a Portuguese
                        // locale gives "en" because "pt" is not supported.
                        Content content = michelinMobilityAppRaw.getContent().get(code);
                        if (null == content) {
                            content = michelinMobilityAppRaw.getContent().get(DEFAULT_LANGUAGE);
                        }
                        if (null == content) {
                            return null;
                        }

                        // The icon URL is assetsUri followed by the icons value stored under the
                        // screenDensity key.
                        return new MichelinMobilityApp.Builder()
                                .setStoreUrl(content.getStoreUrl())
                                .setPackageName(michelinMobilityAppRaw.getPackageName())
                                .setIconUrl(
                                        assetsUri + michelinMobilityAppRaw.getIcons().get(screenDensity))
                                .setTitle(content.getName())
                                .setDescription(content.getDescription())
                                .build();
                    }
                })
                .filter(new Func1<MichelinMobilityApp, Boolean>() {
                    @Override
                    public Boolean call(MichelinMobilityApp michelinMobilityApp) {
                        // The null check must come first because map returns null for apps without
                        // content; the isEmpty calls then need the title, package name and store
                        // URL to be non-null, or the stream errors.
                        return null != michelinMobilityApp
                                && !michelinMobilityApp.getTitle().isEmpty()
                                && !michelinMobilityApp.getPackageName().isEmpty()
                                && !michelinMobilityApp.getStoreUrl().isEmpty();
                    }
                });
    }

    private Observable<List<MichelinMobilityAppRaw>> observeSafely(
            final String packageName,
            final Locale locale,
            final String screenDensity
    ) {
        Observable<List<MichelinMobilityAppRaw>> observable;

        // Checks run in this order and the first failing one decides the error; the density is
        // validated before any network call is made.
        if (null == packageName) {
            observable = Observable.error(new NullPointerException("Application package may not be null"));
        } else if (null == locale) {
            observable = Observable.error(new NullPointerException("Locale may not be null"));
        } else if (null == screenDensity) {
            observable = Observable.error(new NullPointerException("Density may not be null"));
        } else if (!supportedDensities.contains(screenDensity)) {
            observable = Observable.error(
                    new IllegalArgumentException("Density not supported: " + screenDensity)
            );
        } else {
            // A null result from the service is also turned into an error, so observe never chains
            // operators onto null.
            observable = service.get();

            if (null == observable) {
                observable = Observable.error(new NullPointerException("MMA service result may not be null"));
            }
        }

        return observable;
    }

    /**
     * @param locale The current {@link java.util.Locale}.
     * @return {@link Locale#getLanguage()} if
     * {@link com.garvetor.account.observable.MichelinMobilityAppsObservable#supportedLanguages} contains
     * the right language otherwise {@link com.garvetor.account.observable.MichelinMobilityAppsObservable#DEFAULT_LANGUAGE}.
     */
    private String getLanguageIfSupportedOrEnglish(final Locale locale) {
        // Only the language part is compared, so a locale of fr_CA selects "fr".
        final String currentLanguage = locale.getLanguage();

        return supportedLanguages.contains(currentLanguage)
                ? currentLanguage
                : DEFAULT_LANGUAGE;
    }
}
