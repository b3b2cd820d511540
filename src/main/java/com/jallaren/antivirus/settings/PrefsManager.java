/*
 * Process-wide singleton that opens eighteen PreferenceStore instances, one for each fixed store
 * name, when it is first created. getInstance(Context) creates it under the class lock using the
 * application context, and later calls ignore their argument. The no-argument getInstance only
 * returns an existing instance, so some caller must pass a Context first.
 */
package com.jallaren.antivirus.settings;

import android.content.Context;

public class PrefsManager {
    static private PrefsManager instance = null;
    private Context context;
    /**
     * Each store name below is fixed; changing one string makes that field read a different store.
     */
    public final PreferenceStore jallarenPrefs;
    public final PreferenceStore antilostPrefs;
    public final PreferenceStore contactPrefs;
    public final PreferenceStore imconfigPrefs;
    public final PreferenceStore trafficPrefs;
    public final PreferenceStore settingPrefs;
    public final PreferenceStore cloudLogPrefs;
    public final PreferenceStore defaultPrefs;
    public final PreferenceStore payPrefs;
    public final PreferenceStore radiationPrefs;
    public final PreferenceStore securityReportPrefs;
    public final PreferenceStore eavesdropPrefs;
    public final PreferenceStore guideRegisterPrefs;
    public final PreferenceStore antiharassPrefs;
    public final PreferenceStore dangerPackagePrefs;
    public final PreferenceStore softwareListPrefs;
    public final PreferenceStore selectedAppsPrefs;
    public final PreferenceStore feedbackPrefs;


    /**
     * Receives the application context from getInstance, so the singleton holds no Activity.
     */
    private PrefsManager(Context context) {
        this.context = context;
        jallarenPrefs = new PreferenceStore(this.context, "jallaren");
        antilostPrefs = new PreferenceStore(this.context, "nq_antilost");
        contactPrefs = new PreferenceStore(this.context, "nq_contact");
        imconfigPrefs = new PreferenceStore(this.context, "imconfig");
        trafficPrefs = new PreferenceStore(this.context, "trafficstats");
        settingPrefs = new PreferenceStore(this.context, "setting_tag");
        cloudLogPrefs = new PreferenceStore(this.context, "CloudPassageLog");
        defaultPrefs = new PreferenceStore(this.context, "default");
        payPrefs = new PreferenceStore(this.context, "pay");
        radiationPrefs = new PreferenceStore(this.context, "antiradiation");
        securityReportPrefs = new PreferenceStore(this.context, "securityreport");
        eavesdropPrefs = new PreferenceStore(this.context, "eavesdropping_protection");
        guideRegisterPrefs = new PreferenceStore(this.context, "guide_register");
        antiharassPrefs = new PreferenceStore(this.context, "nq_antiharass");
        dangerPackagePrefs = new PreferenceStore(this.context, "dangerpackage");
        softwareListPrefs = new PreferenceStore(this.context, "cainssoftwarelist");
        selectedAppsPrefs = new PreferenceStore(this.context, "selected_apps");
        feedbackPrefs = new PreferenceStore(this.context, "feedback");
    }

    // use When context is unknown
    static public PrefsManager getInstance() {
        // Before the instance exists, this throws a plain checked Exception through sneakyThrow,
        // so callers see it even though the method declares none.
        try {
            if (instance == null) {
                throw new Exception("please call getInstance(Context context) first");
            }
            return instance;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Synchronized so that two first callers cannot create two instances; only the first Context
     * passed ever matters.
     */
    synchronized static public PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so any Throwable
     * is rethrown unchecked; the RuntimeException return type lets callers write throw
     * sneakyThrow(t), and the method never returns.
     */
    static private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
