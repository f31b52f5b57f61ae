/*
 * RecyclerView adapter listing growth records, each with a title, a signed value change and a
 * creation time. setData replaces the list and appendData extends it, and both then refresh the
 * whole list. Every view type is inflated and bound as the same record row.
 */
package com.renrofen.plugin.usercenter.recycleview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import tv.newtv.plugin.mainpage.R

/**
 * 成长记录
 */
class GradeRecordAdapter() :RecyclerView.Adapter<GradeRecordAdapter.NormalViewholder>(){

    /**
     * setData replaces these records; appendData adds to them.
     */
    private var data: MutableList<GradeRecords.Data.DataX>?=ArrayList()

    private val footerViewType = 2
    private var normalViewType = 0

    /**
     * Replaces the current records, unlike appendData which adds to them.
     */
    fun setData(mdata: MutableList<GradeRecords.Data.DataX>){
        // Copies the list, so later changes to the caller's list do not alter the rows. appendData
        // then adds to this copy.
        data = ArrayList(mdata)
        notifyDataSetChanged()

    }

    private var footerView: View? = null

    /**
     * viewType is not read, so every position, including the last one, gets a record row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormalViewholder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_grade_record, parent, false)
        return NormalViewholder(view)
    }

    override fun onBindViewHolder(holder: NormalViewholder, position: Int) {

        // A null or empty list binds blank text instead of reading by index.
        if(data != null && data!!.size>0){
            val dataBean = data!![position]
            if (dataBean!=null) {
                holder.operateView.text = dataBean.title
                // Only positive changes get a leading plus: 5 shows as +5, 0 as 0 and -3 as -3.
                if (dataBean.increaseChange>0){
                    holder.pointsView.text = "+${dataBean.increaseChange}"
                }else{
                    holder.pointsView.text = "${dataBean.increaseChange}"
                }

                holder.dataView.text = dataBean.gmtCreate
            }else{
                holder.operateView.text=""
                holder.pointsView.text=""
                holder.dataView.text=""
            }
        }else{
            holder.operateView.text=""
            holder.pointsView.text=""
            holder.dataView.text=""
        }

    }

    /**
     * The last position reports footerViewType and every other position reports normalViewType.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == itemCount - 1) {
            return footerViewType
        } else {
            return normalViewType
        }
    }

    /**
     * Counts the records, plus one extra slot when footerView is non-null.
     */
    override fun getItemCount(): Int {
        if(footerView==null) {
            return data?.size!!
        }else{
            return data?.size!!+1
        }
    }

    class NormalViewholder(view: View):RecyclerView.ViewHolder(view) {
        var operateView: TextView = view.findViewById(R.id.operate)!!
        var pointsView: TextView = view.findViewById(R.id.points)!!
        var dataView: TextView = view.findViewById(R.id.data)!!
    }

    fun appendData(newData: List<GradeRecords.Data.DataX>) {
        // data starts as an empty list and setData never sets it to null, so addAll runs on the
        // current list.
        data?.addAll(newData)
        notifyDataSetChanged()
    }


}
