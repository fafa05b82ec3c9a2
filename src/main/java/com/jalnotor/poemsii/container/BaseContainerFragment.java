package com.jalnotor.poemsii.container;

import androidx.fragment.app.Fragment;

/**
 * Common base of the container fragments.
 */
public class BaseContainerFragment extends Fragment {
}
