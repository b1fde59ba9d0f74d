package com.xj.hb.permission;

import androidx.fragment.app.Fragment;

/**
 * Headless fragment (no view) that a request is made through, so the answer comes back to it.
 */
public class RequestFragment extends Fragment {
}
