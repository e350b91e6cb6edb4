/*
 * Builds one form card per key of passengerRequiresMap in ascending key order, with key 1 as the
 * main traveller, who is prefilled from mainPassenger. Each RequiredInfo decides which fields are
 * visible, and that visibility later decides what is validated and what is collected. Every bound
 * holder is remembered in passengers. validateAll runs each holder's validate, and
 * collectPassengerData reads the visible fields back into Passenger objects. Birthdays are entered
 * only through a date dialog, which writes the formatted date into the field.
 */
package unnamed

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.sachsen.model.RequiredInfo
import java.util.Calendar
import java.util.SortedMap
import java.util.regex.Matcher
import java.util.regex.Pattern

class PassengerDataAdapter(
    private val context: Context,
    private val passengerRequiresMap: SortedMap<Int, RequiredInfo>,
    private val mainPassenger: PersonalData
) : RecyclerView.Adapter<PassengerDataAdapter.PassengerViewHolder>() {

    /**
     * Only holders that have been bound appear here, each at most once; a recycled holder reflects
     * the position it was last bound to.
     */
    private val passengers = ArrayList<PassengerViewHolder>()


    /**
     * Fields that are hidden read as empty strings. A card is collected only when its first name
     * or birthday is non-empty, so a last name alone does not keep it.
     */
    fun collectPassengerData(): ArrayList<Passenger> {
        val allPassengerData = ArrayList<Passenger>()
        val passengersCount = passengers.size
        for (i in 0 until passengersCount) {
            val passenger = passengers[i]
            val name = if (passenger.nameContainer.visibility == View.VISIBLE) {
                passenger.nameField.text.toString()
            } else {
                ""
            }
            // The last name follows the visibility of the shared name container, not a separate
            // flag.
            val lastname = if (passenger.nameContainer.visibility == View.VISIBLE) {
                passenger.lastNameField.text.toString()
            } else {
                ""
            }
            val birthday = if (passenger.birthdayLayout.visibility == View.VISIBLE) {
                passenger.birthdayField.text.toString()
            } else {
                ""
            }
            if (name.isNotEmpty() || birthday.isNotEmpty()) {
                // The index is zero-based, so the card for passenger 3 becomes index 2.
                allPassengerData.add(Passenger(passenger.passengerNumber - 1, name, lastname, birthday))
            }
        }
        return allPassengerData
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassengerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val rootView = inflater.inflate(R.layout.view_passenger_data, parent, false)
        return PassengerViewHolder(rootView)
    }

    /**
     * The dialog starts at the current date rather than at the field's current value, and the
     * chosen date replaces the field text.
     */
    private fun showDatePicker(field: EditText) {
        val calendar = Calendar.getInstance()
        UrlOpener.DateDialogs.showDateDialogWithDate(field.context, 0, calendar.timeInMillis) { date ->
            applyDateToField(field, date)
        }

    }

    override fun onBindViewHolder(holder: PassengerViewHolder, position: Int) {
        // The position selects the position-th key in ascending order; for example, with keys {1,
        // 3, 4}, position 1 is person 3.
        val personNo = passengerRequiresMap.keys.toList()[position]
        val isPersonal = personNo == 1
        holder.titleView.text = if (isPersonal) {
            context.getString(R.string.lbl_mail_traveler)
        } else {
            "${context.getString(R.string.lbl_passenger)} $personNo"
        }

        // Each watcher clears its field's error as soon as the text changes, so a message set by
        // validate lasts only until the next edit.
        holder.nameField.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                holder.nameLayout.error = null
            }
        })

        holder.lastNameField.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                holder.lastNameLayout.error = null
            }
        })

        holder.birthdayField.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                holder.birthdayLayout.error = null
            }
        })

        // Focus and click both open the picker, because tapping a field that already has focus
        // does not fire a focus change again.
        holder.birthdayField.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                showDatePicker(view as EditText)
            }
        }

        holder.birthdayField.setOnClickListener {
            showDatePicker(holder.birthdayField)
        }

        if (isPersonal) {
            val requiredInfo = passengerRequiresMap[1]

            // A prefilled first name is locked: TYPE_NULL suppresses the keyboard and the field
            // cannot take focus. An empty value leaves the field editable.
            if (!mainPassenger.firstName.isNullOrEmpty()) {
                holder.nameField.setText(mainPassenger.firstName)
                holder.nameField.inputType = InputType.TYPE_NULL
                holder.nameField.isFocusable = false
            }
            if (!mainPassenger.name.isNullOrEmpty()) {
                holder.lastNameField.setText(mainPassenger.name)
                holder.lastNameField.inputType = InputType.TYPE_NULL
                holder.lastNameField.isFocusable = false
            }

            val calendar = Calendar.getInstance()
            calendar.time = mainPassenger.birthDate
            // The birthday is always prefilled for the main traveller and made non-focusable, so
            // only the click listener can still open the picker.
            holder.birthdayField.setText(DateUtil.formatDate(calendar))
            holder.birthdayField.isFocusable = false

            // Key 1 is present whenever this branch runs, because personNo came from the map's
            // keys. The main traveller's name container is never hidden.
            holder.birthdayLayout.visibility =
                if (requiredInfo!!.birthDate) View.VISIBLE else View.GONE

        } else {
            val requiredInfo = passengerRequiresMap[personNo]
            requiredInfo?.let {
                holder.birthdayLayout.visibility =
                    if (requiredInfo.birthDate) View.VISIBLE else View.GONE
                holder.nameContainer.visibility =
                    if (requiredInfo.name) View.VISIBLE else View.GONE
                // The title is hidden when the card asks for neither name nor birthday, leaving an
                // empty card.
                if (!requiredInfo.name && !requiredInfo.birthDate) {
                    holder.titleView.visibility = View.GONE
                } else {
                    holder.titleView.visibility = View.VISIBLE
                }
            }

        }

        // No birthday field ever opens a keyboard, so its text comes only from the picker or the
        // prefill.
        holder.birthdayField.inputType = InputType.TYPE_NULL
        // Stored so that collectPassengerData can derive the passenger index from the holder.
        holder.passengerNumber = personNo
        if (!passengers.contains(holder)) {
            passengers.add(holder)
        }
    }

    override fun getItemCount(): Int {
        return passengerRequiresMap.size
    }

    class PassengerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var passengerNumber = 0
        private val rootView = view
        val titleView: TextView = view.findViewById(R.id.passenger_title)
        val nameField: TextInputEditText = view.findViewById(R.id.passenger_name)
        val nameLayout: TextInputLayout = view.findViewById(R.id.name_view)
        val nameContainer: View = view.findViewById(R.id.name_container)
        val lastNameField: TextInputEditText = view.findViewById(R.id.passenger_lastname)
        val lastNameLayout: TextInputLayout = view.findViewById(R.id.lastname_view)
        val birthdayField: TextInputEditText = view.findViewById(R.id.passenger_birthday)
        val birthdayLayout: TextInputLayout = view.findViewById(R.id.birthday_view)

        /**
         * Flags any character other than a to z, digits, space, hyphen, dot, ä, ö, ü and ß,
         * ignoring case; for example, "Anne-Marie" passes, while "O'Neil" is flagged because of
         * the apostrophe.
         */
        fun hasInvalidCharacters(input: String): Boolean {
            val p: Pattern = Pattern.compile("[^a-z0-9 \\-äöüß.]", Pattern.CASE_INSENSITIVE)
            val m: Matcher = p.matcher(input)
            return m.find()
        }

        /**
         * Checks run only on visible fields. For a name field, the character check runs after the
         * empty check, but empty text has no match, so an empty field keeps the empty message.
         */
        fun validate(): Boolean {
            var validResult = true
            val emptyErrorSummary = rootView.context.getString(R.string.err_feld_leer)
            val hasInvalidCharactersError = rootView.context.getString(R.string.err_field_contains_not_allowed)
            if (nameContainer.visibility == View.VISIBLE && nameField.text.isNullOrEmpty()) {
                nameLayout.error = emptyErrorSummary
                validResult = false
            }
            if (nameContainer.visibility == View.VISIBLE && hasInvalidCharacters(nameField.text.toString())) {
                nameLayout.error = hasInvalidCharactersError
                validResult = false
            }

            if (nameContainer.visibility == View.VISIBLE && lastNameField.text.isNullOrEmpty()) {
                lastNameLayout.error = emptyErrorSummary
                validResult = false
            }
            if (nameContainer.visibility == View.VISIBLE && hasInvalidCharacters(lastNameField.text.toString())) {
                lastNameLayout.error = hasInvalidCharactersError
                validResult = false
            }
            // A missing birthday returns false at once; because this is the last check, the result
            // matches setting validResult.
            if (birthdayLayout.visibility == View.VISIBLE) {
                if (birthdayField.text.isNullOrEmpty()) {
                    birthdayLayout.error = emptyErrorSummary
                    return false
                }
            }

            return validResult
        }
    }

    /**
     * Every holder is validated even after a failure, so each card shows its own errors; the
     * result is false if any holder fails.
     */
    fun validateAll(): Boolean {
        var result = true
        for (p in passengers) {
            val isValid = p.validate()
            if (result) {
                result = isValid
            }
        }
        return result
    }

    companion object {
        private fun applyDateToField(field: EditText, date: Calendar) {
            field.setText(DateUtil.formatDate(date))
        }
    }
}
