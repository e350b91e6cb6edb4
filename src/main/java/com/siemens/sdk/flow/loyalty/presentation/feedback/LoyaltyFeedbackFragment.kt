/*
 * Builds a loyalty feedback form at runtime from the JSON form carried by a voucher type, then
 * sends the collected answers through the view model. In onCreate, any previous answer is loaded
 * first, and the onResume observers build the views once a voucher type arrives, so every builder
 * already knows whether it must render read-only. Each add*InputView method adds a label plus
 * input views and keeps one entry in currentAnswers, which listeners later find again by
 * parameterName and update. The send button checks required answers, shows loading and hands the
 * list to the view model; the response observer then shows either the success panel or an error
 * toast.
 */
package com.siemens.sdk.flow.loyalty.presentation.feedback

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.databinding.FragmentLoyaltyFeedbackBinding
import com.siemens.sdk.flow.loyalty.data.LoyaltyBooleanAnswer
import com.siemens.sdk.flow.loyalty.data.LoyaltyBooleanGroupAnswer
import com.siemens.sdk.flow.loyalty.data.LoyaltyAnswer
import com.siemens.sdk.flow.loyalty.data.LoyaltyFeedbackForm
import com.siemens.sdk.flow.loyalty.data.LoyaltyIntAnswer
import com.siemens.sdk.flow.loyalty.data.LoyaltyQuestionItem
import com.siemens.sdk.flow.loyalty.data.LoyaltyRatingAnswer
import com.siemens.sdk.flow.loyalty.data.LoyaltyStringAnswer
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.loyalty.data.QuestionParamType

internal class LoyaltyFeedbackFragment : Fragment() {

    /**
     * Scoped to this fragment, so a new instance of the fragment gets a fresh view model.
     */
    private val viewModel: LoyaltyFeedbackViewModel by viewModels()

    /**
     * Holds one answer per built question, always looked up by parameterName. It is replaced
     * wholesale by stored answers in onCreate, or grows as each builder appends a default answer.
     * Every listener mutates entries in this list, and the send button passes this same list.
     */
    private var currentAnswers = mutableListOf<LoyaltyAnswer>()
    /**
     * Maps each question to its bold label so the send button can find required questions and
     * recolour their labels. It is filled only by addQuestionLabelView.
     */
    private val feedbackQuestions = mutableMapOf<LoyaltyQuestionItem, TextView>()

    /**
     * Set in onCreate when a previous answer exists. It switches every builder to disabled,
     * prefilled views, stops builders from appending defaults and disables the send button.
     */
    private var isAlreadyAnswered = false

    /**
     * These are assigned in onCreateView. showLoading, hideLoading and the observers must not run
     * before that.
     */
    private lateinit var circularProgressBar: CircularProgressIndicator
    private lateinit var feedbackSuccessCl: ConstraintLayout
    private lateinit var feedbackCv: CardView
    private lateinit var sponsorImage: ImageView
    private lateinit var feedbackSendButton: Button
    private lateinit var feedbackQuestionsLayout: LinearLayout

    private lateinit var glide: RequestManager

    /**
     * viewModel.init must run before the other view model calls. The previous answer is read here,
     * before the onResume observer builds any views, so the builders see the final
     * isAlreadyAnswered value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.init(requireContext(), requireActivity())
        glide = requireContext().let { ctx -> Glide.with(ctx) }
        viewModel.getCurrentVoucher()
        viewModel.getPreviousAnswer()?.let {
            this.isAlreadyAnswered = true
            // Stored answers replace the list, so builders must find an entry for every question
            // they render; a missing or differently typed entry makes a cast fail.
            this.currentAnswers = it.answers.toMutableList()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        // Only the needed views are copied into fields; the binding itself is not kept past this
        // method.
        val binding = FragmentLoyaltyFeedbackBinding.inflate(inflater, container, false).apply {
            feedbackCv = loyaltyFeedbackCard
            feedbackSendButton = loyaltyFeedbackSendButton
            circularProgressBar = loyaltyFeedbackCp
            sponsorImage = loyaltySponsorImage
            feedbackQuestionsLayout = loyaltyFeedbackQuestionsLl
            feedbackSuccessCl = loyaltyFeedbackSuccessCl
        }
        // The form starts hidden behind the progress indicator until the voucher observer has
        // built the questions.
        showLoading()
        return binding.root
    }

    /**
     * Observers are registered with the fragment as owner. The hasObservers checks stop a later
     * resume from adding a second observer, which would build every question twice.
     */
    override fun onResume() {
        super.onResume()
        if (!viewModel.voucherTypeResult.hasObservers()) viewModel.voucherTypeResult.observe(this) {
            try {
                val voucherType = it as LoyaltyVoucherType
                // Questions are drawn in ascending index order. A type outside the five handled
                // ones produces no views and no answer entry.
                Gson().fromJson(voucherType.feedbackForm, LoyaltyFeedbackForm::class.java).questions
                    .sortedBy { it.index }
                    .forEach { question ->
                        when (question.type) {
                            QuestionParamType.BOOLEAN -> addBooleanInputView(question)
                            QuestionParamType.STRING -> addStringInputView(question)
                            QuestionParamType.RADIO_GROUP -> addRadioGroupInputView(question)
                            QuestionParamType.BOOLEAN_GROUP -> addBooleanGroupInputView(question)
                            QuestionParamType.RATING_GROUP -> addRatingInputView(question)
                            else -> null
                        }
                    }
                // This runs only after all questions exist, because configureSendButton reads
                // feedbackQuestions and currentAnswers when it is clicked.
                configureSendButton()
                loadImages(voucherType)
                hideLoading()
            } catch (_: Exception) {
                // Any exception from parsing, a cast, or a builder reading a missing stored answer
                // closes the host activity instead of showing a half-built form.
                requireActivity().finish()
            }
        }
        if (!viewModel.responseResult.hasObservers()) viewModel.responseResult.observe(this) {
            // On success, only the progress indicator is hidden; the form stays hidden from
            // showLoading, and the success panel replaces it. On failure, hideLoading restores the
            // form so the user can send again.
            if (it as Boolean) {
                circularProgressBar.visibility = View.GONE
                feedbackSuccessCl.visibility = View.VISIBLE
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.trm_loy_voucher_feedback_response_error),
                    Toast.LENGTH_SHORT
                ).show()
                hideLoading()
            }
        }
    }

    /**
     * The answer is a list of booleans in sub-element order; for example, three options with only
     * the second ticked give [false, true, false]. A null subElements yields an empty list and no
     * check boxes.
     */
    private fun addBooleanGroupInputView(question: LoyaltyQuestionItem) {
        addQuestionLabelView(question)
        val questionSize = question.subElements?.size
        val q4Values = mutableListOf<Boolean>()
        questionSize?.let { for (i in 0 until it) q4Values.add(false) }
        if (!isAlreadyAnswered)
            currentAnswers.add(
                LoyaltyBooleanGroupAnswer(
                    question.parameterName,
                    question.index,
                    q4Values
                )
            )
        // mutableMapOf keeps insertion order, so mapping its values reproduces the check box
        // order, which equals the sub-element index.
        val q4Map = mutableMapOf<CheckBox, Boolean>()
        question.subElements?.forEachIndexed { index, loyaltyQuestionOption ->
            val checkBox = CheckBox(requireContext()).apply {
                // Ids restart at 0 for every question, so the id match below relies on q4Map
                // holding only this question's boxes.
                setId(index)
                text = loyaltyQuestionOption.label
            }
            if (isAlreadyAnswered) {
                // Reads the stored value at the same index. A shorter stored list or a null value
                // throws, which reaches the catch in onResume.
                val value =
                    (currentAnswers.find { it.parameterName == question.parameterName } as LoyaltyBooleanGroupAnswer).value?.get(index) as Boolean
                q4Map[checkBox] = value
                checkBox.isEnabled = false
                checkBox.isChecked = value
            } else {
                q4Map[checkBox] = false
                // Each change rewrites the whole value list from q4Map, not just one element.
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    for (entry in q4Map.entries) {
                        if (entry.key.id == checkBox.id) q4Map[entry.key] = isChecked
                    }
                    (currentAnswers
                        .find { it.parameterName == question.parameterName } as LoyaltyBooleanGroupAnswer)
                        .value = q4Map.map { entry -> entry.value }
                        .toList()
                }
            }
            feedbackQuestionsLayout.addView(checkBox)
        }
    }

    /**
     * Every builder calls this, so each question gets a label row above its input, and the label
     * is registered for required-answer colouring.
     */
    private fun addQuestionLabelView(question: LoyaltyQuestionItem) {
        val questionLabel = TextView(requireContext()).apply {
            text = question.label
            layoutParams = TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT,
                1.0F
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.trm_text_size_medium))
            setTypeface(null, Typeface.BOLD)
            setTextColor(
                resources.getColor(
                    R.color.colorPrimaryDark,
                    requireContext().theme
                )
            )
        }
        // The info icon is added only when a tooltip text exists; otherwise the row holds just the
        // label.
        val tooltipView =
            if (question.tooltip.isNullOrEmpty()) null else ImageView(requireContext()).apply {
                setImageDrawable(requireContext().getDrawable(R.drawable.baseline_info_24))
                imageTintList = requireContext().getColorStateList(android.R.color.darker_gray)
                tooltipText = question.tooltip
                // A tap forwards to a long click, which is what displays a view's tooltipText on
                // Android.
                setOnClickListener { v -> v.performLongClick() }
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, 0, 15, 0)
                }
            }
        val questionContainer = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Margins are in pixels: 55 above each question row and 25 below it.
                setMargins(0, 55, 0, 25)
            }
            tooltipView?.let { addView(it) }
            addView(questionLabel)
        }
        feedbackQuestions[question] = questionLabel
        feedbackQuestionsLayout.addView(questionContainer)
    }

    /**
     * A single check box with no text of its own; the label row carries the question. The default
     * answer is false, so a required boolean never fails validation.
     */
    private fun addBooleanInputView(question: LoyaltyQuestionItem) {
        addQuestionLabelView(question)
        if (!isAlreadyAnswered)
            currentAnswers.add(
                LoyaltyBooleanAnswer(
                    question.parameterName,
                    question.index,
                    false
                )
            )
        val checkBox = CheckBox(requireContext()).apply {
            if (isAlreadyAnswered) {
                val loyaltyBooleanAnswer =
                    currentAnswers.find { it.parameterName == question.parameterName } as LoyaltyBooleanAnswer
                // A null stored value shows as unchecked.
                isChecked = loyaltyBooleanAnswer.value ?: false
                isEnabled = false
            } else {
                setOnCheckedChangeListener { _, isChecked ->
                    (currentAnswers
                        .find { it.parameterName == question.parameterName } as LoyaltyBooleanAnswer)
                        .value = isChecked
                }
            }
        }
        feedbackQuestionsLayout.addView(checkBox)
    }

    /**
     * The answer starts as null, which the send button treats as missing when the question is
     * required. The stored value is the option's value field, not the button position.
     */
    private fun addRadioGroupInputView(question: LoyaltyQuestionItem) {
        addQuestionLabelView(question)
        if (!isAlreadyAnswered)
            currentAnswers.add(
                LoyaltyIntAnswer(
                    question.parameterName,
                    question.index,
                    null
                )
            )
        val radioGroup = RadioGroup(requireContext()).apply {
            question.subElements?.forEachIndexed { index, loyaltyQuestionOption ->
                addView(RadioButton(requireContext()).apply {
                    // Using the option index as the button id lets the change listener index
                    // subElements directly; for example, picking the third button gives checkedId
                    // 2 and stores subElements[2].value.
                    setId(index)
                    text = loyaltyQuestionOption.label
                })
            }
            if (isAlreadyAnswered) {
                val loyaltyIntAnswer =
                    currentAnswers.find { it.parameterName == question.parameterName } as LoyaltyIntAnswer
                // first throws when no option's value equals the stored value. That exception ends
                // in the catch in onResume.
                val loyaltyQuestionOption = question.subElements?.first { questionOptions ->
                    questionOptions.value == loyaltyIntAnswer.value
                }
                for (index in 0 until childCount) {
                    val radioButton = getChildAt(index) as RadioButton
                    // Buttons are matched by label text, and all are disabled so the stored choice
                    // cannot change.
                    if (radioButton.text == loyaltyQuestionOption?.label) {
                        radioButton.isChecked = true
                    }
                    radioButton.isEnabled = false
                }
            } else {
                setOnCheckedChangeListener { _, checkedId ->
                    // find the option by the returned id
                    (question.subElements ?: return@setOnCheckedChangeListener)[checkedId].run {
                        (currentAnswers.find { it.parameterName == question.parameterName } as LoyaltyIntAnswer).value =
                            this.value
                    }
                }
            }
        }
        feedbackQuestionsLayout.addView(radioGroup)
    }

    /**
     * Three layouts are chosen by view model predicates. If none matches, the method returns after
     * adding the label and the empty answer, so the question shows no input.
     */
    private fun addRatingInputView(question: LoyaltyQuestionItem) {
        if (!isAlreadyAnswered)
            currentAnswers.add(LoyaltyRatingAnswer(question.parameterName, question.index, mutableMapOf()))
        addQuestionLabelView(question)
        val builtView = if (viewModel.isSingleTitleRating(question)) {
            // The answer map uses key 0 for the only bar; for example, four stars stores {0=4}.
            // With stepSize 1 and whole stars, toInt loses nothing.
            val ratingBar = RatingBar(requireContext()).apply {
                numStars = 5
                stepSize = 1.0F
                if (isAlreadyAnswered) {
                    val ratingAnswer =
                        currentAnswers.find { it.parameterName == question.parameterName } as LoyaltyRatingAnswer
                    isEnabled = false
                    // A missing key 0 shows zero stars.
                    rating = ratingAnswer.value?.get(0)?.toFloat() ?: 0.0f
                } else {
                    // here we ignore the passed labels and only block the value answered by the rating bar
                    (currentAnswers
                        .find { it.parameterName == question.parameterName } as LoyaltyRatingAnswer)
                        .value = mutableMapOf(0 to 0)
                    setOnRatingBarChangeListener { _, fl, _ ->
                        (currentAnswers
                            .find { it.parameterName == question.parameterName } as LoyaltyRatingAnswer)
                            .value = mutableMapOf(0 to fl.toInt())
                    }
                }
            }
            LinearLayout(requireContext()).apply {
                addView(ratingBar)
            }
        } else if (viewModel.isInlineRating(question)) {
            // Each sub-element gets a label beside its own five-star bar, laid out horizontally.
            LinearLayout(requireContext()).apply {
                question.subElements?.forEachIndexed { index, loyaltyQuestionOption ->
                    val label = createInlineLabelView(loyaltyQuestionOption.label).apply {
                        layoutParams = TableLayout.LayoutParams(
                            TableLayout.LayoutParams.WRAP_CONTENT,
                            TableLayout.LayoutParams.MATCH_PARENT,
                            1.0F
                        )
                        ellipsize = TextUtils.TruncateAt.END
                        maxLines = 3
                    }
                    val ratingBar = RatingBar(requireContext()).apply {
                        numStars = 5
                        stepSize = 1.0F
                        if (isAlreadyAnswered) {
                            val ratingAnswer =
                                currentAnswers.find { it.parameterName == question.parameterName } as LoyaltyRatingAnswer
                            isEnabled = false
                            // Bar n reads key n of the stored map; an absent key shows zero stars.
                            rating = ratingAnswer.value?.get(index)?.toFloat() ?: 0.0f
                        } else {
                            (currentAnswers
                                .find { it.parameterName == question.parameterName } as LoyaltyRatingAnswer)
                                .value = mutableMapOf(0 to 0)
                            // Each change updates only this bar's key in the shared map. For
                            // example, three stars on the second bar sets key 1 to 3.
                            setOnRatingBarChangeListener { _, fl, _ ->
                                (currentAnswers
                                    .find { it.parameterName == question.parameterName } as LoyaltyRatingAnswer)
                                    .value?.set(index, fl.toInt())
                            }
                        }
                    }
                    addView(LinearLayout(requireContext()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        orientation = LinearLayout.HORIZONTAL
                        addView(label)
                        addView(ratingBar)
                    })
                }
            }
        } else if (viewModel.isMultiRating(question)) {
            // The bars are stacked vertically, one labelled row per sub-element.
            LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                val labelsSize = question.subElements?.size
                // The map is pre-filled with 0 for every sub-element index; for example, three
                // labels give {0=0, 1=0, 2=0}, so untouched bars still send a value.
                val q9Values = mutableMapOf(0 to 0)
                labelsSize?.let { for (i in 0 until it) q9Values[i] = 0 }
                // This runs only for new answers; stored answers keep their own map for the
                // read-only bars below.
                if (!isAlreadyAnswered)
                    (currentAnswers
                        .find { it.parameterName == question.parameterName } as LoyaltyRatingAnswer)
                        .value = q9Values
                question.subElements?.forEachIndexed { index, loyaltyQuestionOption ->
                    val label = createInlineLabelView(loyaltyQuestionOption.label).apply {
                        layoutParams = TableLayout.LayoutParams(
                            TableLayout.LayoutParams.WRAP_CONTENT,
                            TableLayout.LayoutParams.MATCH_PARENT,
                            1.0F
                        )
                        ellipsize = TextUtils.TruncateAt.END
                        maxLines = 3
                    }
                    val ratingBar = RatingBar(requireContext()).apply {
                        numStars = 5
                        stepSize = 1.0F
                        if (isAlreadyAnswered) {
                            val ratingAnswer =
                                currentAnswers.find { it.parameterName == question.parameterName } as LoyaltyRatingAnswer
                            isEnabled = false
                            rating = ratingAnswer.value?.get(index)?.toFloat() ?: 0.0f
                        } else {
                            // Each bar writes only its own index key, leaving other ratings
                            // unchanged.
                            setOnRatingBarChangeListener { _, fl, _ ->
                                (currentAnswers
                                    .find { it.parameterName == question.parameterName } as LoyaltyRatingAnswer)
                                    .value?.set(index, fl.toInt())
                            }
                        }
                    }
                    addView(LinearLayout(requireContext()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        orientation = LinearLayout.HORIZONTAL
                        addView(label)
                        addView(ratingBar)
                    })
                }
            }
        } else return

        feedbackQuestionsLayout.addView(builtView)
    }

    /**
     * The default answer is an empty string, which counts as missing when the question is
     * required.
     */
    private fun addStringInputView(question: LoyaltyQuestionItem) {
        addQuestionLabelView(question)
        if (!isAlreadyAnswered)
            currentAnswers.add(
                LoyaltyStringAnswer(
                    question.parameterName,
                    question.index,
                    ""
                )
            )
        val textInput = TextInputEditText(requireContext()).apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                requireContext().resources.getDimension(R.dimen.trm_text_size_medium)
            )
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            background = requireContext().getDrawable(android.R.color.transparent)
            // Input is a single text class on two lines; the 24 and 10 pixel paddings align the
            // text inside the rounded border.
            ellipsize = TextUtils.TruncateAt.START
            setPadding(24, 0, 24, 10)
            inputType = InputType.TYPE_CLASS_TEXT
            setLines(2)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The stored text is shown and the field is disabled, so no watcher is attached.
            if (isAlreadyAnswered) {
                (currentAnswers
                    .find { it.parameterName == question.parameterName } as LoyaltyStringAnswer)
                    .let {
                        setText(it.value)
                        isEnabled = false
                    }
            } else {
                addTextChangedListener(object : TextWatcher {
                    // Stores the full current text after every edit, so the answer always matches
                    // the field.
                    override fun afterTextChanged(text: Editable?) {
                        (currentAnswers
                            .find { it.parameterName == question.parameterName } as LoyaltyStringAnswer)
                            .value = text.toString()
                    }

                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }
        }
        val textInputLayout =
            TextInputLayout(ContextThemeWrapper(requireContext(), R.style.Rounded)).apply {
                background = requireContext().getDrawable(R.drawable.border_rounded)
                boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_NONE
                addView(textInput)
            }
        feedbackQuestionsLayout.addView(textInputLayout)
    }

    /**
     * Callers replace these layout params with weighted ones; the centring and text style remain.
     */
    private fun createInlineLabelView(label: String): TextView = TextView(requireContext()).apply {
        text = label
        gravity = Gravity.CENTER
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            0.0F
        )
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            requireContext().resources.getDimension(R.dimen.trm_text_size_medium)
        )
        setTextColor(
            resources.getColor(R.color.colorPrimaryDark, requireContext().theme)
        )
    }

    private fun configureSendButton() {
        // A form opened with a stored answer can never be sent again.
        feedbackSendButton.isEnabled = !isAlreadyAnswered
        feedbackSendButton.setOnClickListener {
            // Required questions are taken from the labels map, so only questions that got a label
            // take part in the check.
            val requiredParams = feedbackQuestions
                .filter { it.key.required }
                .map { it.key.parameterName }
            var allRequiredHaveAnswer = true

            // Only string and int answers are checked. For example, a required empty string and a
            // required radio group still at null both turn their labels red and block sending,
            // while required booleans and ratings always pass.
            currentAnswers.forEach { answer ->
                if (answer.parameterName in requiredParams) {
                    // A match always exists because requiredParams came from these same keys.
                    val textView = feedbackQuestions
                        .toList()
                        .first { it.first.parameterName == answer.parameterName }
                        .second

                    if (answer is LoyaltyStringAnswer) {
                        if (answer.value.isNullOrEmpty()) {
                            allRequiredHaveAnswer = false
                            // The colour is reset on every click, so a label turns back from red
                            // once its answer is filled.
                            textView.setTextColor(requireContext().getColor(R.color.colorError))
                        } else
                            textView.setTextColor(requireContext().getColor(R.color.colorPrimaryDark))
                    }

                    if (answer is LoyaltyIntAnswer) {
                        if (answer.value == null) {
                            allRequiredHaveAnswer = false
                            textView.setTextColor(requireContext().getColor(R.color.colorError))
                        } else
                            textView.setTextColor(requireContext().getColor(R.color.colorPrimaryDark))
                    }
                }
            }

            if (allRequiredHaveAnswer) {
                // The form stays hidden until the responseResult observer reacts.
                showLoading()
                viewModel.sendFeedback(currentAnswers)
            } else {
                Toast.makeText(
                    requireContext(),
                    "Check missing answers...",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * The inverse of showLoading; it reveals the form card and send button.
     */
    private fun hideLoading() {
        circularProgressBar.visibility = View.GONE
        feedbackSendButton.visibility = View.VISIBLE
        feedbackCv.visibility = View.VISIBLE
    }

    private fun loadImages(voucherType: LoyaltyVoucherType) {
        voucherType.sponsorRef.let { sponsor ->
            val sponsorLogoRef = sponsor.logoRef
            // A null or blank logo reference hides the image instead of leaving an empty
            // placeholder.
            if (sponsorLogoRef.isNullOrBlank()) {
                sponsorImage.visibility = View.GONE
                return
            }
            sponsorImage.visibility = View.VISIBLE
            // The choice depends only on the file extension; a GIF under another name loads as a
            // static image.
            if (sponsorLogoRef.endsWith(".gif")) {
                glide.asGif()
                    .load(sponsorLogoRef)
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.icon_loading)
                            .signature(ObjectKey(sponsorLogoRef))
                            .centerCrop()
                    ).into(sponsorImage)
            } else {
                glide.load(sponsorLogoRef)
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.icon_loading)
                            .signature(ObjectKey(sponsorLogoRef))
                            .centerCrop()
                    ).into(sponsorImage)
            }
        }
    }

    /**
     * This is called both on first view creation and on send, so that the form cannot be edited
     * while a request is pending.
     */
    private fun showLoading() {
        feedbackCv.visibility = View.GONE
        feedbackSendButton.visibility = View.GONE
        circularProgressBar.visibility = View.VISIBLE
    }
}
