/*
 * Holds app-wide helpers: a backend base address and an admin code read from system properties
 * with defaults, a lazily built shared Volley queue, a selected category and an admin flag read
 * from preferences. The two list loaders give a RecyclerView a one-column layout and a
 * DrugConnetion. A first request fills the adapter, and then a scroll listener asks the same
 * connection for its next URL when the user nears the end. Each call's local variables are
 * captured by its callbacks and listener, so every loader keeps its own paging state. getDrug also
 * shows and hides a loadMore progress bar.
 */
package com.alrolia.medicines

import android.content.Context
import android.content.SharedPreferences
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.alrolia.medicines.Drug.DrugAdapter
import com.alrolia.medicines.Drug.DrugConnetion
import com.alrolia.medicines.Drug.DrugModel

object Mc {
    // the backend's address; the system property "medicines.url" points it elsewhere
    val url: String
        get() = System.getProperty("medicines.url", "https://medicines.example/drug/")

    // the admin code that the contact form takes; the system property "medicines.admin" sets another
    val adminCode: String
        get() = System.getProperty("medicines.admin", "me690")

    // one request queue, and so one set of dispatcher threads, for the whole app
    private var queue: RequestQueue? = null

    /**
     * Synchronized so that two first calls cannot each build a queue; the application context is
     * used so the cached queue does not hold on to an activity.
     */
    @Synchronized
    fun queue(context: Context): RequestQueue =
        queue ?: Volley.newRequestQueue(context.applicationContext).also { queue = it }

    fun getDrug(context: Context, url: String, view: View) {
        // With one vertical span the staggered grid acts as a single-column list; it is attached
        // to the view only once the first page comes back non-empty.
        val linear = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        // Works as a gate: it is cleared when a next-page request starts and set again in that
        // request's callback, so scrolling while a page loads sends no second request.
        var loading = true
        var pastVisibleItems = 0
        var visibleItemCount = 0
        var totalItemCount = 0
        var adapter : DrugAdapter? = null
        // Reused on every scroll event; with one span the layout manager writes a single position
        // into it.
        val firstVisibleItemPositions = IntArray(1)

        view.findViewById<RecyclerView>(R.id.drugReV).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.drugReV).setItemViewCacheSize(20)

        val connetion = DrugConnetion()

        connetion.getList(object : DrugConnetion.VolleyCallback {
            override fun onSuccess(items: ArrayList<DrugModel>) {
                if (items.isEmpty()) {
                } else {
                    adapter = DrugAdapter(context, items, "home")
                    view.findViewById<RecyclerView>(R.id.drugReV).layoutManager = linear
                    view.findViewById<RecyclerView>(R.id.drugReV).adapter = adapter
                    loading = true
                }
            }
        }, context, Mc.url + "api/" + url, "home")


        Log.d("medicinesTag", Mc.url + "api/" + url)

        view.findViewById<RecyclerView>(R.id.drugReV).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls are checked, so scrolling up never starts paging.
                if (dy > 0) {
                    visibleItemCount = linear.childCount
                    totalItemCount = linear.itemCount
                    pastVisibleItems = linear.findFirstVisibleItemPositions(firstVisibleItemPositions)[0]
                    if (loading) {
                        // Fires once the last visible item reaches the end of the list. With 5
                        // children on screen, a first visible position of 15 and 20 items, 5 + 15
                        // = 20 ≥ 20, so the next page is requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            view.findViewById<ProgressBar>(R.id.loadMore).visibility = View.VISIBLE
                            loading = false
                            // a next URL of "null" marks the last page
                            if (connetion.nextUrl!= "null") {

                                // The same connection object is reused, so its nextUrl moves
                                // forward page by page. The callback ignores its items argument;
                                // it only tells the adapter to redraw and then reopens the gate.
                                connetion.getList(object : DrugConnetion.VolleyCallback {
                                    override fun onSuccess(items: ArrayList<DrugModel>) {
                                        adapter!!.notifyDataSetChanged()
                                        loading = true
                                        view.findViewById<ProgressBar>(R.id.loadMore).visibility = View.GONE
                                    }
                                }, context, connetion.nextUrl, "home_more")
                                Log.d("medicinesTagUrl", "${connetion.nextUrl}")
                            } else {
                                // On the last page the gate stays closed, so later scrolls send
                                // nothing more.
                                view.findViewById<ProgressBar>(R.id.loadMore).visibility = View.GONE
                                Log.d("medicinesTagUrl", "is Null")

                            }
                        }
                    }
                }
            }
        })

    }




    /**
     * Pages the same way as getDrug, but on a RecyclerView passed in directly, with adapter mode
     * "translate" and no progress bar.
     */
    fun getDrugTranslate(context: Context, url: String, recyclerView: RecyclerView) {
        val linear = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        var loading = true
        var pastVisibleItems = 0
        var visibleItemCount = 0
        var totalItemCount = 0
        var adapter : DrugAdapter? = null
        val firstVisibleItemPositions = IntArray(1)

        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(20)

        val connetion = DrugConnetion()

        connetion.getList(object : DrugConnetion.VolleyCallback {
            override fun onSuccess(items: ArrayList<DrugModel>) {
                if (items.isEmpty()) {
                } else {
                    adapter = DrugAdapter(context, items, "translate")
                    recyclerView.layoutManager = linear
                    recyclerView.adapter = adapter
                    loading = true
                }
            }
        }, context, Mc.url + "api/" + url, "home")


        Log.d("medicinesTag", Mc.url + "api/" + url)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    visibleItemCount = linear.childCount
                    totalItemCount = linear.itemCount
                    pastVisibleItems = linear.findFirstVisibleItemPositions(firstVisibleItemPositions)[0]
                    if (loading) {
                        // Uses the same end-of-list test as getDrug; reaching it while nextUrl is
                        // "null" leaves loading false, so this listener makes no further requests.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            loading = false
                            // a next URL of "null" marks the last page
                            if (connetion.nextUrl!= "null") {

                                connetion.getList(object : DrugConnetion.VolleyCallback {
                                    override fun onSuccess(items: ArrayList<DrugModel>) {
                                        adapter!!.notifyDataSetChanged()
                                        loading = true

                                    }
                                }, context, connetion.nextUrl, "home_more")
                                Log.d("medicinesTagUrl", "${connetion.nextUrl}")
                            } else {
                                Log.d("medicinesTagUrl", "is Null")

                            }
                        }
                    }
                }
            }
        })

    }

    /**
     * Mutable shared state that starts at a fixed category name; readers see whatever value was
     * written last.
     */
    var selectCategory = "أدوية الأمراض الإستقلابية"

    /**
     * Reads the "youare" flag from the private "drug" preferences file and returns false when the
     * flag was never written.
     */
    fun isAdmin(context: Context): Boolean {
        val prefs: SharedPreferences = context.getSharedPreferences("drug", Context.MODE_PRIVATE)
        return prefs.getBoolean("youare", false)
    }

}
