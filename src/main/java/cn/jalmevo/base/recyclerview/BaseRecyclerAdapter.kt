/*
 * Drives a RecyclerView list of data rows, framed by an optional head row, an optional footer row
 * and an optional load-more row. getItemCount and getItemViewType decide which of those rows exist
 * from whether a view or layout resource is set for the head and the footer, and from
 * isOpenLoadMore. onCreateViewHolder inflates each row through data binding, and onBindViewHolder
 * hands it to bindHead, bindFooter, bindLoadMore or the subclass's bindContent. Each data index is
 * the adapter position minus getHeaderLayoutCount.
 */
package cn.jalmevo.base.recyclerview

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import cn.jalmevo.base.R
import cn.jalmevo.base.databinding.LayoutBaseLoadMoreBinding

/**
 * The list passed in becomes the backing list itself, so the caller's later changes to it show up
 * here once the adapter is notified.
 */
abstract class BaseRecyclerAdapter<T>(data: MutableList<T>) :
        RecyclerView.Adapter<BaseViewHolder>() {


    /**
     * 存放view的容器
     */
    val holderMap = SparseArray<BaseViewHolder>()



    /**
     * 单项点击事件
     */
    var onClickItemListener: RecyclerViewItemClick? = null

    fun setOnItemClickListener(onClickListener: RecyclerViewItemClick) {
        this.onClickItemListener = onClickListener
    }

    var onClickListener :OnClickListener? =null


    /**
     * Head, footer and load-more types are -1, -2 and -3, so any getViewType result equal to one
     * of these is built and bound as that special row.
     */
    companion object {
        /**
         * 加载更多的类型
         */
        val LOAD_MORE_TYPE = -3

        /**
         * 加载更多的状态
         */
        /**
         * 加载更多状态
         */
        val LOAD_MORE = -4
        /**
         * 没有数据状态
         */
        val LOAD_NONE = -5
        /**
         * 加载结束，隐藏加载更多的状态
         */
        val LOAD_END = -6
        /**
         * 加载错误状态
         */
        val LOAD_ERROR = -8

        /**
         * 顶部的type
         */
        val HEAD_TYPE = -1
        /**
         * 底部的type
         */
        val FOOTER_TYPE = -2

        /**
         * 空数据item的type
         */
        val EMPTY_TYPE = -9
    }

    /**
     * 首部的资源文件id
     */
    var headResId: Int? = null

    /**
     * 加载更多
     */
    var isOpenLoadMore = false

    /**
     * 底部view
     */
    private var footerView: View? =null

    fun getFooterView():View?{
        return footerView
    }

    /**
     * 设置底部view
     */
    fun setFooterView(footerView: View?) {
        this.footerView = footerView
    }

    /**
     * 获取footview老底部布局的资源文件
     */
    abstract fun getFooterRes(): Int?

    /**
     * 添加数据 追加
     */
    fun addData(data: MutableList<T>) {
        // New rows start after the head and the existing items. For example, a head and 3 items
        // give start 4, so adding 2 items notifies positions 4 and 5, ahead of any footer or
        // load-more row.
        val start = getHeaderLayoutCount() + this.data.size
        this.data.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    /**
     * 清除数据
     */
    fun cleanData(){
        // Empties the backing list in place, so after setOldData the caller's own list is emptied
        // too.
        this.data.clear()
        notifyDataSetChanged()
    }


    /**
     * Adds one row each for a footer (view or resource), a head (view or resource) and load-more
     * when it is open. For example, a head, a footer resource, load-more and 5 items give 8 rows.
     */
    override fun getItemCount(): Int {
        return if ((footerView != null || getFooterRes() != null)
                && (headView != null || headResId != null)
                && isOpenLoadMore) {
            data.size + 3
        } else if ((footerView != null || getFooterRes() != null)
                && (headView != null || headResId != null)) {
            data.size + 2
        } else if ((footerView != null || getFooterRes() != null)
                && isOpenLoadMore) {
            data.size + 2
        } else if (footerView != null || getFooterRes() != null) {
            data.size + 1
        } else if (headView != null || headResId != null) {
            if (isOpenLoadMore) data.size + 2 else data.size + 1
        } else {
            if (isOpenLoadMore) {
                data.size + 1
            } else {
                data.size
            }
        }
    }

    /**
     * Checks run in order, so a head at position 0 always wins. In the 8-row example, 0 is the
     * head, 1 to 5 are data, 6 is the footer (itemCount - 2) and 7 is load-more (itemCount - 1).
     * Without load-more, the footer sits right after the data.
     */
    override fun getItemViewType(position: Int): Int {
        if ((headView != null || headResId != null)
                && position == 0) {
            return HEAD_TYPE
        } else if ((footerView != null || getFooterRes() != null)
                && !isOpenLoadMore
                && position == (data.size + getHeaderLayoutCount())) {
            return FOOTER_TYPE
        } else if ((footerView != null || getFooterRes() != null)
                && isOpenLoadMore
                && position == itemCount - 1) {
            return LOAD_MORE_TYPE
        } else if ((footerView != null || getFooterRes() != null)
                && isOpenLoadMore
                && position == itemCount - 2) {
            return FOOTER_TYPE

        } else if ((footerView == null && getFooterRes() != null)
                && isOpenLoadMore
                && position == itemCount - 1) {
            return LOAD_MORE_TYPE
        } else if ((footerView == null && getFooterRes() != null)
                && !isOpenLoadMore
                && position == itemCount - 1) {
            return FOOTER_TYPE
        } else if ((footerView == null && getFooterRes() == null)
                && isOpenLoadMore
                && position == itemCount - 1) {
            return LOAD_MORE_TYPE
        }
        // The subclass gets the data index here, not the adapter position.
        return getViewType(position - getHeaderLayoutCount())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == HEAD_TYPE) {
            // A head resource is inflated in preference to a view given through addHeadView, and
            // the click listener goes onto the newly inflated root.
            return if (headResId != null) {
                var binding: ViewDataBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                                headResId!!, parent, false)
                // The inflated root is kept in headView.
                headView = binding.root
                //组件添加点击事件
                if (headviewOnClickListen != null&&headView!=null) {
                    headView!!.setOnClickListener(headviewOnClickListen)
                }
                BaseViewHolder(binding.root)
            } else
                BaseViewHolder(headView)
        } else if (viewType == FOOTER_TYPE) {
            // As with the head, a footer resource wins over a set footerView. Each inflation
            // overwrites both footerView and lastView with the new root.
            return if (getFooterRes() != null) {
                var binding: ViewDataBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                                getFooterRes()!!, parent, false)
                footerView = binding.root
                lastView = binding.root
                //组件添加点击事件
                if (footviewOnClickListen != null&&footerView!=null) {
                    footerView!!.setOnClickListener(footviewOnClickListen)
                }
                BaseViewHolder(binding.root)
            } else
                BaseViewHolder(footerView)
        } else if (viewType == LOAD_MORE_TYPE) {
            var binding: ViewDataBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                            R.layout.layout_base_load_more, parent, false)
            // Inflated through DataBindingUtil so that bindLoadMore can recover the binding from
            // the item view with getBinding.
            return BaseViewHolder(binding.root)
        } else {
            var binding: ViewDataBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                            getLayoutResId(viewType), parent, false)
            return BaseViewHolder(binding.root)
        }

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        if (itemViewType == HEAD_TYPE) {
            bindHead(holder, position)
            return
        } else if (itemViewType == FOOTER_TYPE) {
            bindFooter(holder, position)
            return
        } else if (itemViewType == LOAD_MORE_TYPE) {
            bindLoadMore(holder)
            return
        } else {
            // Removes the head row from the position. For example, with a head, position 3 binds
            // data[2].
            bindContent(holder, data[position - getHeaderLayoutCount()], itemViewType)
            return
        }
    }

    /**
     * 加载更多显示
     */
    private fun bindLoadMore(holder: BaseViewHolder) {
        val binding: LayoutBaseLoadMoreBinding? =
                DataBindingUtil.getBinding<LayoutBaseLoadMoreBinding>(holder.itemView)
        // Only the four listed states change the row. The initial -7 matches none of them, so the
        // row keeps its inflated look until updataLoadStatus sets a state.
        if (loadStatus == LOAD_MORE) {
            binding!!.root.visibility = View.VISIBLE
            binding.pbBaseLoading.visibility = View.VISIBLE
            binding.tvBaseLoadingText.text = "正在加载中..."
        } else if (loadStatus == LOAD_NONE) {
            binding!!.root.visibility = View.VISIBLE
            binding.pbBaseLoading.visibility = View.GONE
            binding.tvBaseLoadingText.text = "已经到底了"
        } else if (loadStatus == LOAD_END) {
            // The hidden row still counts in getItemCount.
            binding!!.root.visibility = View.GONE
        } else if (loadStatus == LOAD_ERROR) {
            binding!!.root.visibility = View.VISIBLE
            binding.pbBaseLoading.visibility = View.GONE
            binding.tvBaseLoadingText.text = "网络开小差了~"
        }
    }

    /**
     * 首部view
     */
    var headView: View? = null

    /**
     * 由底部布局资源生成的底部view
     */
    var lastView: View? = null

    /**
     * 头部组件添加点击事件
     */
    var headviewOnClickListen: View.OnClickListener? = null

    /**
     * 底部组件添加点击事件
     */
    var footviewOnClickListen: View.OnClickListener? = null

    /**
     * 首部view
     */
    fun addHeadView(headView:View){
        // Used for the head row only while headResId is null, because onCreateViewHolder inflates
        // the resource first.
        this.headView = headView
    }

    /**
     * 底部view
     */
    fun addFooterView(footerView:View){
        // Ignored at view creation whenever getFooterRes returns a resource, which is inflated
        // instead.
        this.footerView = footerView
    }

    /**
     * 加载头部的个数，包括头部布局和dataBinding
     */
    protected fun getHeaderLayoutCount(): Int {
        // 0 or 1: a head given by headResId counts before it has been inflated.
        return if (headView == null && headResId == null) 0 else 1
    }

    /**
     * 数据
     */
    private var data: MutableList<T> = data

    /**
     * Returns the live backing list, so changes made through it appear only after the caller
     * notifies the adapter.
     */
    fun getData(): MutableList<T> {
        return data
    }

    fun setNewData(newData: MutableList<T>) {
        // Copies into a fresh list, so the caller's list and the adapter no longer share changes,
        // unlike setOldData.
        data = mutableListOf()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * 直接使用传入的列表并刷新
     */
    fun setOldData(newData: MutableList<T>){
        data=newData
        notifyDataSetChanged()
    }

    /**
     * 布局的资源文件id
     */
    abstract fun getLayoutResId(viewType: Int):Int


    /**
     * 打开加载更多
     */
    fun openLoadMore() {
        // No notify call is made here, so the RecyclerView picks up the extra load-more row only
        // after a later refresh.
        isOpenLoadMore = true
    }

    /**
     * 关闭加载更多
     */
    fun closeLoadMore() {
        isOpenLoadMore = false
    }

    /**
     * 加载更多状态，初始为普通状态(-7)
     */
    var loadStatus = -7

    /**
     * 改变加载更多状态
     */
    fun updataLoadStatus(status: Int) {
        loadStatus = status
        // Rebinds the last row, which is the load-more row only while isOpenLoadMore is true.
        notifyItemChanged(itemCount - 1)
    }


    /**
     * Called for data rows, with the item already looked up by data index and the type taken from
     * getViewType.
     */
    abstract fun bindContent(baseViewHolder: BaseViewHolder, item: T, viewType: Int)

    open fun bindHead(holder: BaseViewHolder, position: Int) {

    }

    open fun bindFooter(holder: BaseViewHolder, position: Int) {

    }

    /**
     * 多类型布局 获取
     */
    abstract fun getViewType(position: Int):Int




}
