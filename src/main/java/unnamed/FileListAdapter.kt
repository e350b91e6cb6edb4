/*
 * Lists File objects in a RecyclerView, one row per file with its name plus delete and share
 * buttons. values is the live backing list: delete calls File.delete, drops the entry from values
 * whatever that call returns, then redraws the whole list, while share passes the file's absolute
 * path and the adapter's context to FileUtils.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File

class FileListAdapter(
    val values: ArrayList<File>,
    val context: Context
) : RecyclerView.Adapter<FileListAdapter.FileViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val binding = LogItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FileViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val file = values[position]
        holder.itemName.text = file.name
        // The click lambdas capture the File rather than the position, so a row still acts on its
        // own file after the list shrinks.
        holder.deleteButton.setOnClickListener {
            deleteFile(file, adapter = this@FileListAdapter, it)
        }
        holder.shareButton.setOnClickListener {
            shareFile(file, adapter = this@FileListAdapter, it)
        }
    }

    override fun getItemCount() = values.size

    private fun deleteFile(item: File, adapter: FileListAdapter, view: View) {
        item.delete()
        adapter.values.remove(item)
        adapter.notifyDataSetChanged()
    }

    private fun shareFile(item: File, adapter: FileListAdapter, view: View) {
        FileUtils.shareFile(item.absolutePath, adapter.context)
    }

    inner class FileViewHolder(val binding: LogItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val itemName: TextView = binding.itemName
        val deleteButton: ImageView = binding.btnDelete
        val shareButton: ImageView = binding.btnShare
    }
}
