// Stand-in for Google Play services' com.google.android.gms.common.api.Api: names an API given to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
