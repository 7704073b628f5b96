// The SDK configuration's rule on the API key.
package com.dorbenex.zen.core;

import org.junit.Test;

public class DorbenexConfigTest {

    @Test(expected = IllegalArgumentException.class)
    public void theBuilderRefusesABlankKey() {
        // A key of only spaces counts as blank; the builder's constructor throws before build().
        new DorbenexConfig.Builder("   ");
    }
}
