// Stand-in for com.facebook.CallbackManager (Facebook SDK): the app only declares a field of this type
// (ChatApp.sCallbackManager) and never calls it, so a type is all it needs.
package com.facebook;

/**
 * Empty, unlike the SDK's, which declares onActivityResult.
 */
public interface CallbackManager {
}
