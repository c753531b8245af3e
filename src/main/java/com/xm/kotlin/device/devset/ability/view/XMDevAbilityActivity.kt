/*
 * Shows the device's ability flags in a vertical list backed by DevAbilityPresenter. onCreate
 * inflates the layout, finds the views, shows a loading state and starts loadData, then attaches
 * the adapter. When the presenter reports back, the loading state is dismissed, and on success the
 * adapter redraws from the presenter's items. The adapter holds no data of its own and reads its
 * count and rows straight from the presenter.
 */
package com.xm.kotlin.device.devset.ability.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xm.kotlin.base.XMBaseActivity
import com.xm.kotlin.device.devset.ability.contract.AbilityContract
import com.xm.kotlin.device.devset.ability.presenter.DevAbilityPresenter
import com.xm.ui.widget.ListSelectItem
import com.xm.ui.widget.XTitleBar
import demo.xm.com.libxmfunsdk.R

class XMDevAbilityActivity : XMBaseActivity<DevAbilityPresenter>(),
    AbilityContract.DevAbilityView {
    private var titleBar: XTitleBar<*>? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: DevAbilityAdapter? = null

    override fun createPresenter(): DevAbilityPresenter {
        return createDevAbilityPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, whose findViewById calls would otherwise find
        // nothing.
        setContentView(R.layout.xm_activity_dev_ability)

        initViews()

        initAdapter()
    }

    private fun initViews() {
        titleBar = findViewById(R.id.xb_dev_ability_title)
        titleBar!!.setLeftClick(this)

        recyclerView = findViewById(R.id.rv_dev_ability)
        recyclerView!!.layoutManager = LinearLayoutManager(this)

        showLoading()

        // onDataLoaded dereferences adapter, which is assigned only in initAdapter, right after
        // this call.
        getPresenter()!!.loadData()
    }

    private fun initAdapter() {
        adapter = DevAbilityAdapter()
        recyclerView!!.adapter = adapter
    }

    /**
     * Lets the presenter reach a context for strings and dialogs.
     */
    override val activity: Activity
        get() = this

    override fun onDataLoaded(success: Boolean) {
        dismissLoading()

        // On failure the list is left as it was.
        if (success) {
            adapter!!.notifyDataSetChanged()
        }
    }

    protected fun createDevAbilityPresenter(): DevAbilityPresenter {
        return DevAbilityPresenter(this)
    }

    inner class DevAbilityAdapter : RecyclerView.Adapter<DevAbilityAdapter.AbilityViewHolder>() {

        fun inflateHolder(parent: ViewGroup, viewType: Int): AbilityViewHolder {
            // Inflating with a null parent means the root's layout parameters from the item XML
            // are not applied.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.xm_adapter_dev_ability, null)
            return AbilityViewHolder(itemView)
        }

        fun bindItem(holder: AbilityViewHolder, position: Int) {
            // RecyclerView only passes positions below getItemCount, so getItem returns non-null
            // here.
            val item = getPresenter()!!.getItem(position)!!
            val listItem = holder.listItem
            listItem.setTitle(item.childName)
            // Shown as the text true or false.
            listItem.setRightText("" + item.value)
            listItem.setTip(item.tip)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbilityViewHolder {
            return inflateHolder(parent, viewType)
        }


        override fun onBindViewHolder(holder: AbilityViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun getItemCount(): Int {
            return getPresenter()!!.itemCount
        }

        inner class AbilityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val listItem: ListSelectItem<*, *>

            init {
                listItem = itemView.findViewById(R.id.list_dev_ability)
            }
        }
    }
}
