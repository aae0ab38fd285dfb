// Stand-in for the Google Play services Analytics class com.google.android.gms.analytics.HitBuilders (not the
// SDK's code): builders of hit parameter maps, keyed by Measurement Protocol parameter names with a leading "&".
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {

        private final Map<String, String> params = new LinkedHashMap<String, String>();

        HitBuilder(String hitType) {
            params.put("&t", hitType);
        }

        /**
         * Package-private in this stub, so only classes in this package can add raw parameters,
         * and a null value leaves any earlier value in place; the SDK's HitBuilder.set is public.
         */
        @SuppressWarnings("unchecked")
        T set(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return (T) this;
        }

        /** Campaign source, medium, name, keyword and content from the utm_* parameters of url. */
        @SuppressWarnings("unchecked")
        public T setCampaignParamsFromUrl(String url) {
            Uri uri = url == null ? null : Uri.parse(url);
            if (uri == null || !uri.isHierarchical()) {
                return (T) this;
            }
            set("&cs", uri.getQueryParameter("utm_source"));
            set("&cm", uri.getQueryParameter("utm_medium"));
            set("&cn", uri.getQueryParameter("utm_campaign"));
            set("&ck", uri.getQueryParameter("utm_term"));
            return set("&cc", uri.getQueryParameter("utm_content"));
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {

        public AppViewBuilder() {
            super("screenview");
        }
    }
}
