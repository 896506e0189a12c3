/*
 * Shows the About screen: onCreateView inflates the about layout without attaching it, because the
 * fragment manager adds the returned view to its container.
 */
package com.norrotra.paleodietrecipes.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norrotra.paleodietrecipes.R

class AboutFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.about_fragment_layout, container, false)
    }
}
