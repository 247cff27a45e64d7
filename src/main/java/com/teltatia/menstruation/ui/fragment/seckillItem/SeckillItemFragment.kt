/*
 * Shows one seckill list's goods in a three-column grid and decides what a tap on each item does.
 * newInstance stores the list in the arguments under TAG, and onCreateView reads it back from
 * there. onCreateView then builds the adapter with the list's status and fills it with goods_list.
 * onViewCreated attaches the click listener, which checks status, stock and login before it opens
 * the detail screen with the tapped goods_id and status.
 */
package com.teltatia.menstruation.ui.fragment.seckillItem

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.SeckillGoodsAdapter
import com.teltatia.menstruation.data.SkckillList
import com.teltatia.menstruation.ui.activity.seckillGoodsDetail.SeckillGoodsDetailActivity
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils

class SeckillItemFragment : Fragment() {
    companion object{
        /**
         * TAG is also the argument key, so newInstance and onCreateView must use the same value to
         * store and read the list.
         */
        var TAG: String = SeckillItemFragment::class.java.simpleName
        fun newInstance(seckillListBean: SkckillList?): SeckillItemFragment {
            val bundle = Bundle()
            bundle.putSerializable(TAG,seckillListBean)
            val fragment = SeckillItemFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mContext: Context?=null
    private var seckillGoodsAdapter:SeckillGoodsAdapter?=null
    private var seckillListBean:SkckillList?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against the container.
        val view = inflater.inflate(R.layout.fragment_seckill_item,null)
        val rv_seckill_goods = view.findViewById<RecyclerView>(R.id.rv_seckill_goods)
        // This context is kept and used again later to start the detail activity.
        mContext = container?.context
        seckillListBean = arguments?.getSerializable(TAG) as SkckillList?
        rv_seckill_goods?.layoutManager = GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)
        // The adapter starts with an empty list and the list's status is passed in; the goods are
        // added two lines below.
        seckillGoodsAdapter = SeckillGoodsAdapter(mContext!!, ArrayList(),seckillListBean?.status!!)
        rv_seckill_goods?.adapter = seckillGoodsAdapter
        seckillGoodsAdapter?.addItems(seckillListBean?.goods_list)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener reads seckillListBean when a tap happens, so it uses the bean that
        // onCreateView set.
        seckillGoodsAdapter?.setOnItemClickListener(object:BaseAdapter.ItemClickListener{
            override fun onItemClick(position: Int) {
                //秒杀商品库存stock_num
                if(seckillListBean!=null && seckillListBean?.status==3){
                    // When status is 3, every tap shows this toast, whatever the stock is.
                    ToastUtils.show("暂不能购买,等待开抢")
                }else{
                    // position indexes goods_list directly, so it must match the order given to
                    // addItems. A stock_num of zero or less shows the sold-out toast.
                    if(seckillListBean?.goods_list?.get(position)?.stock_num!!.toInt() <=0 ){
                        ToastUtils.show("本商品已秒杀抢完")
                    }else{
                        // Without login data, the tap does nothing.
                        if(UserInfoUtils.getLoginData()!=null){
                            val intent = Intent(mContext, SeckillGoodsDetailActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            val bundle = Bundle()
                            bundle.putString("goods_id",seckillListBean?.goods_list?.get(position)?.goods_id)
                            // The detail screen gets the list's status; a bean with status 3 never
                            // reaches this line.
                            bundle.putInt("status",seckillListBean?.status!!)
                            intent.putExtras(bundle)
                            mContext?.startActivity(intent)
                        }
                    }
                }
            }
        })
    }

}
