package com.dorbenex.zen.utlis;

/**
 * The SDK's name for utils.SharedUtils, which holds the helpers.
 */
public class SharedUtils extends utils.SharedUtils {
}
