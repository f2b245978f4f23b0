// Stand-in for the StartApp ad SDK's ad type.
package com.startapp.android.publish;

public interface Ad {
}
