/*
 * Hosts a row of tab views and a fragment container, with each tab id mapped to a constructor of
 * the fragment it shows. A click on a tab marks that tab alone as selected and swaps a newly built
 * fragment into R.id.container. The activity opens on the Home tab.
 */
package com.alrolia.medicines

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.alrolia.medicines.Diseases.DiseaseCategoryFragment
import com.alrolia.medicines.Drug.DrugFragment
import com.alrolia.medicines.Home.HomeFragment
import com.alrolia.medicines.Menu.MenuFragment
import com.alrolia.medicines.Other.IBMFragment

class MainActivity : AppCompatActivity() {
    private val tabs = linkedMapOf<Int, () -> Fragment>(
        R.id.homeTab to ::HomeFragment,
        R.id.drugTab to ::DrugFragment,
        R.id.diseaseTab to ::DiseaseCategoryFragment,
        R.id.bmiTab to ::IBMFragment,
        R.id.menuTab to ::MenuFragment
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        for (tab in tabs.keys) {
            findViewById<View>(tab).setOnClickListener { showTab(tab) }
        }
        showTab(R.id.homeTab)
    }

    private fun showTab(tab: Int) {
        for (other in tabs.keys) {
            findViewById<View>(other).isSelected = other == tab
        }
        // The constructor reference builds a new fragment on every switch, so a tab shown again
        // starts afresh; an id missing from tabs throws on the !!.
        supportFragmentManager.beginTransaction().replace(R.id.container, tabs[tab]!!()).commit()
    }
}
