/*
 * Declares a DialogFragment subclass that adds nothing to its parent.
 */
package com.xj.hb;

import androidx.fragment.app.DialogFragment;

public class NetworkFragment extends DialogFragment {

}
