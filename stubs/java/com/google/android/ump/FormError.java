// Stand-in for the consent SDK (outside code): an error from the consent service or its form.
package com.google.android.ump;

public class FormError {
}
