package com.evveza.common.ui.base;

import androidx.fragment.app.Fragment;

/**
 * Plain base for the ad module's fragments.
 */
public class BaseXFragment extends Fragment {
}
