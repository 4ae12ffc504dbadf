/*
 * Final registration step that lists recommended users in a three-column grid and lets the user
 * greet a chosen subset. The ids of all recommended users start in greetingUserId. Tapping an item
 * toggles its check view and adds or removes that user's id, and the button label shows the count.
 * The button sends every selected id in one imSayHello call, then navigates to the main activity
 * and finishes the host activity. The toolbar command does the same navigation without sending
 * anything.
 */
package com.zalbetix.hl.ui.register

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.zalbetix.hl.R
import com.zalbetix.hl.adapter.GreetingUserListAdapter
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.network.RequestInterface

import online.fenvavel.framework.dialog.LoadingDialog
import online.fenvavel.framework.network.BaseResponse
import online.fenvavel.framework.network.BasicObserver
import online.fenvavel.framework.view.BasicItemViewHolder
import online.fenvavel.framework.view.ScrollableGridLayoutManager
import online.fenvavel.framework.view.ToolbarLayout

class GreetingFragment : RegistrationFragment(R.layout.fragment_greeting) {

    private lateinit var adapter: GreetingUserListAdapter
    private lateinit var userGrid: RecyclerView
    private lateinit var greetingButton: Button
    val greetingUserId = HashMap<Long, Long>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Issued without an observer, so nothing in this fragment waits on its result.
        RequestInterface.getDistrictByLocation()

        view.findViewById<ToolbarLayout>(R.id.toolbarLayout)
            .setOnCommandClickListener(object : ToolbarLayout.OnCommandClickListener{
                override fun onCommandClick() {
                    navigation.navigate(R.id.action_greeting_to_mainActivity)
                    activity?.finish()
                }
            })

        view.findViewById<Button>(R.id.button).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                LoadingDialog.show(activity!!)
                // The map's values are the selected ids; keying by id means a user appears at most
                // once in the list sent.
                RequestInterface.imSayHello(greetingUserId.values.toList(), object : BasicObserver<BaseResponse>(activity!!) {
                    override fun onNext(t: BaseResponse) {
                        super.onNext(t)
                        LoadingDialog.hide()
                        navigation.navigate(R.id.action_greeting_to_mainActivity)
                        activity?.finish()
                    }
                })
            }
        })

        greetingButton = view.findViewById(R.id.button)

        // The argument may be missing; a null list is treated as empty below.
        val userList = arguments?.getSerializable("Recommend") as ArrayList<UserInfo>?

        userGrid = view.findViewById(R.id.user_grid)
        userGrid.layoutManager = ScrollableGridLayoutManager(context!!, 3, true)
        adapter = GreetingUserListAdapter(context!!)
        adapter.setupWithRecyclerView(userGrid)
        adapter.onItemClickListener = object : BasicItemViewHolder.OnItemClickListener{
            override fun onItemClick(holder: BasicItemViewHolder, position: Int) {
                // Selection state lives on the check view itself: it is flipped first and then
                // read back to decide whether to add or remove the id.
                holder.itemView.findViewById<View>(R.id.greeting_check).isSelected = !holder.itemView.findViewById<View>(R.id.greeting_check).isSelected
                val info = adapter.items[position]
                if (holder.itemView.findViewById<View>(R.id.greeting_check).isSelected) {
                    greetingUserId[info.id] = info.id    //保存 ID 即可
                } else {
                    greetingUserId.remove(info.id)
                }
                // The count comes from the map size, so it always matches what the button will
                // send.
                greetingButton.text = "打个招呼（已选${greetingUserId.size}）"
            }
        }
        adapter.items = (userList ?: ArrayList<UserInfo>()).toMutableList()

        // Pre-selects every recommended user, so pressing the button right away greets all of
        // them.
        userList?.forEach {
            greetingUserId[it.id] = it.id
        }
        // This uses the list size, which equals the map size unless the list repeats an id. For
        // example, 9 recommended users give a count of 9, and an absent list gives 0.
        greetingButton.text = "打个招呼（已选${userList?.size ?: 0}）"
    }
}
