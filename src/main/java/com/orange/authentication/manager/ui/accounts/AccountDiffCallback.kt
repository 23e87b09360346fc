package com.orange.authentication.manager.ui.accounts

import androidx.recyclerview.widget.DiffUtil
import com.orange.authentication.manager.ui.LoginEntry

/** Rows are the same account when their logins match, unchanged when their state matches too. */
class AccountDiffCallback : DiffUtil.ItemCallback<LoginEntry>() {
    override fun areItemsTheSame(oldItem: LoginEntry, newItem: LoginEntry) = oldItem.login == newItem.login

    override fun areContentsTheSame(oldItem: LoginEntry, newItem: LoginEntry) =
        oldItem.login == newItem.login && oldItem.isConnected == newItem.isConnected &&
            oldItem.isDeleteMode == newItem.isDeleteMode && oldItem.isExpanded == newItem.isExpanded
}
