/*
 * Builds Android views for a tree of request option definitions and keeps each view in sync with
 * the parameters held by a RequestParamsViewModel. addRootGroup walks the root group's children
 * through addDefinition, which dispatches by definition type to element, group or product
 * builders, and groups recurse through addGroupChildren. Each builder writes user input back
 * through viewModel.modify and registers an observer on viewModel.params that refreshes the view's
 * value, visibility and enabled state whenever the parameters change. bindRootGroup walks the same
 * tree to remove every element's option key and clear the products from the request. The
 * sub-screen listener, URL listener and tooltip manager are read while views are built, so they
 * need to be set before addRootGroup for clicks and tooltips to be wired.
 */
package de.talnolor.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiDefinition.Type
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiElement.UiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.data.request.options.ui.OptionUiGroup.GroupType
import de.talnolor.data.request.options.ui.OptionsTooltip
import de.talnolor.data.request.options.ui.OptionsTooltip.TooltipType
import de.talnolor.location.stationtable.view.SelectionChangedListener
import de.talnolor.tooltip.TooltipManager
import de.talnolor.ui.screen.DurationPickerDialog
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.DetailedSeekBar
import de.talnolor.ui.view.ProductSelectionView
import de.talnolor.ui.viewmodel.RequestParamsViewModel
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.SeekBarStepper
import de.talnolor.utils.StringUtils
import de.talnolor.utils.options.OptionDescriptionProviderFactory
import de.talnolor.utils.options.RequestOptionsUtils
import de.talnolor.utils.generateViewId
import de.talnolor.utils.setEnabled
import de.talnolor.utils.setImageDrawable
import de.talnolor.utils.setText
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.setVisible
import de.talnolor.utils.getResourceStringByName

/**
 * RP is the concrete request type the view model holds; addDefinition and applyToParams are open
 * so subclasses can handle more definition types. All observers are bound to lifecycleOwner, so
 * LiveData stops delivering to them when that owner is destroyed.
 */
abstract class AbstractOptionViewBuilder<RP : BaseRequest>(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val rootUiGroup: OptionUiGroup,
    private val viewModel: RequestParamsViewModel<RP>
) {

    /**
     * Captured once per sub-screen button when it is built; changing it later does not affect
     * existing buttons.
     */
    private var subScreenListener: SubScreenListener? = null
    /**
     * Checked when an info bar is built to decide whether it gets an icon and click handler, and
     * read again at click time.
     */
    private var urlClickListener: UrlClickListener? = null
    /**
     * When null, attachTooltip registers nothing and interaction-driven dismissals are skipped.
     */
    private var tooltipManager: TooltipManager? = null

    /**
     * Inflated without attaching, given the indented divider drawable, then added to parent and
     * returned so callers can toggle its visibility later.
     */
    fun createDivider(parent: ViewGroup): View {
        val divider = LayoutInflater.from(context).inflate(R.layout.haf_divider_horizontal, parent, false)!!
        divider.background = ContextCompat.getDrawable(context, R.drawable.haf_divider_indent_big)
        parent.addView(divider)
        return divider
    }

    /**
     * TIMEPICKER elements become a duration button through addIntOptionButton; uiElement values
     * not listed here add no view.
     */
    fun addElementView(parent: ViewGroup, element: OptionUiElement) {
        when (element.uiElement) {
            UiElement.CHECKBOX -> addBoolCheckbox(parent, element)
            UiElement.MENU -> addEnumOptionView(parent, element)
            UiElement.SLIDER -> addSeekBarView(parent, element)
            UiElement.TEXT -> addHintTextView(parent, element)
            UiElement.RADIO -> addRadioGroupView(parent, element)
            UiElement.TIMEPICKER -> addIntOptionButton(parent, element)
            else -> { }
        }
    }

    /**
     * An empty group builds nothing, not even its header. FRAME adds a header bar and then its
     * children into the same parent, INLINE adds the children with no header, and SUBSCREEN adds
     * only a button whose children are left to the sub-screen listener.
     */
    protected fun addGroupView(parent: ViewGroup, group: OptionUiGroup) {
        if (group.children.isEmpty()) {
            return
        }
        when (group.groupType) {
            GroupType.FRAME -> {
                addGroupInfoBar(parent, group)
                addGroupChildren(parent, group)
            }
            GroupType.INLINE -> addGroupChildren(parent, group)
            GroupType.SUBSCREEN -> addSubScreenButton(parent, group)
            else -> { }
        }
    }

    protected fun addGroupInfoBar(parent: ViewGroup, group: OptionUiGroup) {
        val infoBar = LayoutInflater.from(context).inflate(R.layout.haf_option_info_bar, parent, false) as ViewGroup
        val groupName = RequestOptionsUtils.getOptionName(context, group)
        val description = RequestOptionsUtils.getOptionDescriptionLabel(context, group)
        infoBar.findViewById<TextView>(R.id.text_option_header).setTextAndVisibility(groupName, description)
        // The bar is marked as an accessibility heading only when the group has a non-empty name.
        if (groupName?.isNotEmpty() == true) {
            ViewCompat.setAccessibilityHeading(infoBar, true)
        }
        // The info icon and click handler are only added when the group has a URL and a URL
        // listener is already set at build time.
        if (!TextUtils.isEmpty(group.url) && urlClickListener != null) {
            infoBar.findViewById<ImageView>(R.id.image_option_header_info)
                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.haf_ic_options_info))
            infoBar.setOnClickListener {
                val listener = urlClickListener
                listener?.onUrlClick(group.url, groupName)
            }
        }
        // Null parameter values are ignored, so the bar keeps its last visibility until a non-null
        // update arrives.
        observeRequestParams {
            if (it == null) {
                return@observeRequestParams
            }
            infoBar.setVisible(group.isVisible(it))
        }
        parent.addView(infoBar)
    }

    /**
     * Shows a button whose summary is the current value's description; tapping it opens a
     * single-choice dialog over the same descriptions.
     */
    protected fun addEnumOptionView(parent: ViewGroup, element: OptionUiElement) {
        val option = RequestOptionsUtils.getEnumOption(viewModel.params.value, element.optionKey)
        if (option == null) {
            return
        } else if (element.valueDescriptions == null || option.values.size < element.valueDescriptions.size) {
            // with no descriptions, or more descriptions than values, no view is created
            return
        }

        val optionButton = LayoutInflater.from(context)
            .inflate(R.layout.haf_option_complex_button, parent, false) as ComplexButton
        val description = RequestOptionsUtils.getOptionName(context, element)
        // Index i of this array describes option.values[i], which lets dialog positions and
        // ordinals be used directly as value indexes.
        val valueDescriptions = getValueDescriptionStrings(element, option)

        optionButton.setTitleText(description)
        optionButton.setTitleDescription(RequestOptionsUtils.getOptionDescription(context, element))
        optionButton.setOnClickListener {
            showScreenTooltip(element)
            // Parameters are read at click time; if none are present, no dialog opens.
            val params = viewModel.params.value ?: return@setOnClickListener
            // An ordinal of -1 opens the dialog with no item pre-checked.
            val selectedIndex = option.getValueOrdinal(params.getOptionValue(option.key))
            val dialog = AlertDialog.Builder(context).setTitle(description)
                .setSingleChoiceItems(valueDescriptions, selectedIndex) { dialogInterface, which ->
                    viewModel.modify { it.setOption(option.key, option.values[which]) }
                    dialogInterface.dismiss()
                }.create()
            dialog.show()
        }
        observeRequestParams {
            if (it == null) {
                return@observeRequestParams
            }
            applyVisibility(optionButton, element, it)
            val index = option.getValueOrdinal(it.getOptionValue(option.key))
            // A value not found among option.values (-1), or one past the descriptions, leaves the
            // summary unchanged.
            if (index >= 0 && index < valueDescriptions.size) {
                optionButton.setSummaryText(valueDescriptions[index])
            }
        }

        // Only the first tooltip of a definition is attached, and only to this button.
        getFirstTooltip(element)?.let { attachTooltip(optionButton, it) }

        parent.addView(optionButton)
    }

    /**
     * The product filter is taken from the parameters present at build time; with no parameters,
     * no view is added.
     */
    fun addProductsView(parent: ViewGroup, element: OptionUiDefinition) {
        val params = viewModel.params.value
        if (params == null) {
            return
        }
        // Create and bind Product selection View
        val view = LayoutInflater.from(context).inflate(R.layout.haf_option_products, parent, false) as ProductSelectionView
        view.setProdAdapter(ProductCheckBoxAdapter(context, params.productFilter))
        // Assign tooltips
        val tooltips = element.tooltips
        val tooltipManager = tooltipManager
        // When a product view is selected, the first tooltip whose targetTag equals that view's
        // tag is dismissed.
        if (tooltipManager != null && tooltips != null && tooltips.isNotEmpty()) {
            view.setViewSelectedListener { selectedView: View ->
                // assign Tooltip Behaviour
                for (tooltip in element.tooltips) {
                    if (tooltip.targetTag != null && selectedView.tag == tooltip.targetTag) {
                        tooltipManager.dismiss(getTooltipText(tooltip))
                        break
                    }
                }
            }
            // Each tooltip with a targetTag is attached to the descendant carrying the same tag;
            // tooltips without a tag, or whose tag matches no descendant, are skipped.
            for (toolTip in tooltips) {
                toolTip.targetTag?.also {
                    view.findViewWithTag<View>(it)?.let {
                        view -> attachTooltip(view, toolTip)
                    }
                }
            }
        }
        // User selections go through ProductSelectionListener into the parameters, and the
        // observer below pushes the stored product set back into the view in its integer form.
        view.setSelectionChangedListener(ProductSelectionListener())
        observeRequestParams {
            if (it == null) {
                return@observeRequestParams
            }
            view.setSelectedProducts(getProductSet(it))
        }
        parent.addView(view)
    }

    /**
     * The group's radio buttons map one-to-one onto the value descriptions, and the checked
     * button's id doubles as the index into option.values.
     */
    protected fun addRadioGroupView(parent: ViewGroup, element: OptionUiElement) {
        val option = RequestOptionsUtils.getEnumOption(viewModel.params.value, element.optionKey)
        val radioGroupContainer = LayoutInflater.from(context).inflate(R.layout.haf_option_radio_group, parent, false)
        val radioGroup = radioGroupContainer.findViewById<RadioGroup>(R.id.radio_option)

        val radioGroupTextView = radioGroupContainer.findViewById<TextView>(R.id.text_radio_option)
        radioGroupTextView.setText(RequestOptionsUtils.getOptionName(context, element))
        radioGroupTextView.contentDescription = RequestOptionsUtils.getOptionDescription(context, element)
        radioGroupTextView.setVisible(!element.isHideOptionName)

        val valueDescriptions = getValueDescriptionStrings(element, option!!)
        for (i in valueDescriptions.indices) {
            val radioButton = LayoutInflater.from(context).inflate(R.layout.haf_option_radio_button, parent, false) as RadioButton
            // Using the position as id means the second button (id 1) writes option.values[1] when
            // checked.
            radioButton.id = i
            radioButton.text = valueDescriptions[i]
            radioGroup.addView(radioButton)
            // Dividers go between buttons only: with three descriptions, dividers follow buttons 0
            // and 1.
            if (element.isAddDividers && i < valueDescriptions.size - 1) {
                createDivider(radioGroup)
            }
        }
        radioGroup.setOnCheckedChangeListener { _: RadioGroup?, bId: Int ->
            if (bId < 0) {
                return@setOnCheckedChangeListener
            }
            showScreenTooltip(element)
            viewModel.modify { it.setOption(option.key, option.values[bId]) }
        }
        observeRequestParams {
            if (it == null) {
                return@observeRequestParams
            }
            // With isConstraintDisablesOption the group stays visible, its buttons follow
            // isActive, and an inactive option shows no selection; otherwise only the container's
            // visibility follows isVisible.
            if (element.isConstraintDisablesOption) {
                radioGroup.children.forEach { child -> child.setEnabled(element.isActive(it)) }
                if (!element.isActive(it)) {
                    radioGroup.check(-1)
                    return@observeRequestParams
                }
            } else {
                radioGroupContainer.setVisible(element.isVisible(it))
            }
            val selectedIndex = option.getValueOrdinal(it.getOptionValue(option.key))
            // A value not found in option.values gives -1 and leaves the previous check in place.
            if (selectedIndex >= 0) {
                radioGroup.check(selectedIndex)
            }
        }

        getFirstTooltip(element)?.let { attachTooltip(radioGroupContainer, it) }

        parent.addView(radioGroupContainer)
    }

    /**
     * An int option with both bounds wins over an enum option under the same key; if neither
     * exists, the inflated seek bar is dropped and nothing is added.
     */
    protected fun addSeekBarView(parent: ViewGroup, element: OptionUiElement) {
        val seekBar = LayoutInflater.from(context).inflate(R.layout.haf_option_seekbar, parent, false) as DetailedSeekBar
        val params = viewModel.params.value
        val option = findIntOption(params, element.optionKey)
        val enumOption = RequestOptionsUtils.getEnumOption(viewModel.params.value, element.optionKey)
        if (option != null) {
            setupIntSeekBar(seekBar, element, option)
        } else if (enumOption != null) {
            setupEnumSeekBar(seekBar, element, enumOption)
        } else {
            return
        }
        // The title and content description are set only when the option name is not hidden.
        if (!element.isHideOptionName) {
            seekBar.setTitle(RequestOptionsUtils.getOptionName(context, element))
            seekBar.contentDescription = RequestOptionsUtils.getOptionDescription(context, element)
        }

        getFirstTooltip(element)?.let { attachTooltip(seekBar, it) }

        parent.addView(seekBar)
    }

    /**
     * Adds one button that stands for the whole group; its summary describes the group's current
     * settings.
     */
    protected fun addSubScreenButton(parent: ViewGroup, group: OptionUiGroup) {
        val optionButton = LayoutInflater.from(context)
            .inflate(R.layout.haf_option_complex_button, parent, false) as ComplexButton
        val description = RequestOptionsUtils.getOptionName(context, group)

        optionButton.setTitleText(description)
        optionButton.contentDescription = RequestOptionsUtils.getOptionDescription(context, group)

        getFirstTooltip(group)?.let { attachTooltip(optionButton, it) }

        val finalListener = subScreenListener
        // Without a listener at build time the button has no click handler at all.
        if (finalListener != null) {
            optionButton.setOnClickListener {
                finalListener.onSubScreenRequested(group)
                showScreenTooltip(group)
            }
        }
        observeRequestParams {
            if (it == null) {
                return@observeRequestParams
            }
            applyVisibility(optionButton, group, it)
            // With isHideOptionDescription the summary is never set; otherwise it is rebuilt from
            // the current parameters on every update.
            if (group.isHideOptionDescription) {
                return@observeRequestParams
            }
            val optionDescriptionProvider = OptionDescriptionProviderFactory.createDescriptionProvider(
                context, group, it, MainConfig.getInstance().isConnectionProductsDescriptionAlwaysShown(it), false
            )
            optionButton.setSummaryText(optionDescriptionProvider.optionsDescription)
        }
        parent.addView(optionButton)
    }

    /**
     * The text is fixed at build time; only visibility and enabled state follow the parameters.
     */
    protected fun addHintTextView(parent: ViewGroup, element: OptionUiElement) {
        val textView = LayoutInflater.from(context)
            .inflate(R.layout.haf_option_hint_text, parent, false) as TextView
        textView.text = RequestOptionsUtils.getOptionName(context, element)
        textView.contentDescription = RequestOptionsUtils.getOptionDescription(context, element)

        observeRequestParams {
            if (it == null) {
                return@observeRequestParams
            }
            applyVisibility(textView, element, it)
        }

        getFirstTooltip(element)?.let { attachTooltip(textView, it) }

        parent.addView(textView)
    }

    /**
     * Only int options with both minValue and maxValue get a button, as findIntOption returns null
     * otherwise.
     */
    protected fun addIntOptionButton(parent: ViewGroup, element: OptionUiElement) {
        val option = findIntOption(viewModel.params.value, element.optionKey) ?: return

        val optionButton = LayoutInflater.from(context)
            .inflate(R.layout.haf_option_complex_button, parent, false) as ComplexButton
        val description = RequestOptionsUtils.getOptionName(context, element)

        optionButton.setTitleText(description)
        optionButton.setTitleDescription(RequestOptionsUtils.getOptionDescription(context, element))
        optionButton.setOnClickListener {
            showScreenTooltip(element)
            // The current value is read at click time; missing parameters or a missing value start
            // the picker at 0.
            val currentValue = (viewModel.params.value?.getOptionValue(option.key) as Int?) ?: 0
            // Without a step the picker uses 1-minute steps; the picked value is written straight
            // into the option.
            DurationPickerDialog()
                .setTitle(description)
                .setMaxMinutes(option.maxValue?.toInt() ?: 24 * 60)
                .setMinuteStep(option.step?.toInt() ?: 1)
                .setInitialValue(option.defaultValue)
                .setValue(currentValue)
                .setListener { viewModel.modify { rp -> rp.setOption(option.key, it) } }
                .create(context)
                .show()
        }

        getFirstTooltip(element)?.let { attachTooltip(optionButton, it) }

        parent.addView(optionButton)
    }

    /**
     * TARGETED tooltips are anchored to the given view, SCREEN tooltips are not tied to any view,
     * and other types are ignored; the priority is passed through unchanged.
     */
    private fun attachTooltip(view: View?, optionsTooltip: OptionsTooltip) {
        val text = getTooltipText(optionsTooltip)
        when (optionsTooltip.tooltipType) {
            TooltipType.TARGETED -> tooltipManager?.addViewTooltip(text, view, optionsTooltip.priority)
            TooltipType.SCREEN -> tooltipManager?.addScreenTooltip(text, optionsTooltip.priority)
            else -> { }
        }
    }

    /**
     * The casts assume OPTION definitions are OptionUiElement and GROUP definitions are
     * OptionUiGroup; any other class throws ClassCastException here.
     */
    open fun addDefinition(parent: ViewGroup, definition: OptionUiDefinition) {
        when (definition.type) {
            Type.OPTION -> addElementView(parent, definition as OptionUiElement)
            Type.GROUP -> addGroupView(parent, definition as OptionUiGroup)
            Type.PRODUCTS -> addProductsView(parent, definition)
            else -> { }
        }
    }

    /**
     * The root's children go straight into parent, without a header and regardless of the root
     * group's groupType.
     */
    fun addRootGroup(parent: ViewGroup) {
        addGroupChildren(parent, rootUiGroup)
    }

    // region Helpers
    protected fun getValueDescriptionStrings(element: OptionUiElement, option: EnumerableRequestOption<*>) =
        Array(element.valueDescriptions.size) { i: Int ->
            context.getResourceStringByName(element.valueDescriptions[i], option.values[i].toString())
        }

    protected fun getTooltipText(optionsTooltip: OptionsTooltip): String {
        // A key with no matching resource yields an empty string instead of null.
        return context.getResourceStringByName(optionsTooltip.key, -1) ?: ""
    }

    fun getContext(): Context = context

    /**
     * The parameter holds the request, not a view model. An IntRequestOption missing either bound
     * yields null, so it gets neither an int seek bar nor a duration button.
     */
    protected fun findIntOption(viewModel: RP?, optionKey: String): IntRequestOption? {
        if (viewModel == null) {
            return null
        }
        val option = (viewModel.optionMap[optionKey] as? IntRequestOption)
            ?.takeIf { it.minValue != null && it.maxValue != null }
        return option
    }

    protected fun getProductSet(viewModel: RP): Int {
        return TalnolorProductsUtils.getProductSetAsInt(viewModel.products)
    }

    /**
     * Only this first entry is ever attached or dismissed for a definition; later entries are used
     * only by the product view.
     */
    protected fun getFirstTooltip(definition: OptionUiDefinition): OptionsTooltip? {
        val tooltips = definition.tooltips
        if (tooltips == null || tooltips.isEmpty()) {
            return null
        }
        return tooltips[0]
    }

    protected fun getViewModel() = viewModel

    /**
     * Each call adds another observer. LiveData delivers the current value once the owner is
     * active, so views are first filled without separate setup code.
     */
    fun observeRequestParams(observer: Observer<RP>) {
        viewModel.params.observe(lifecycleOwner, observer)
    }

    fun bindRootGroup() {
        // All removals happen inside a single modify call: for a group holding a checkbox element
        // and a products definition, that key is removed and the products are cleared in the same
        // pass.
        viewModel.modify { applyGroupToParams(rootUiGroup, it) }
    }

    protected open fun applyToParams(definition: OptionUiDefinition, request: RP) {
        when (definition.type) {
            Type.OPTION -> request.removeOption((definition as OptionUiElement).optionKey)
            Type.GROUP -> applyGroupToParams(definition as OptionUiGroup, request)
            Type.PRODUCTS -> request.clearProducts()
            else -> { }
        }
    }

    /**
     * Children are processed in order and nested groups recurse, including SUBSCREEN groups whose
     * views are not built on this screen.
     */
    private fun applyGroupToParams(group: OptionUiGroup, request: RP) {
        for (definition in group.children) {
            applyToParams(definition, request)
        }
    }

    fun setSubScreenListener(subScreenListener: SubScreenListener?) {
        this.subScreenListener = subScreenListener
    }

    /**
     * Must be set before views are built; attachTooltip reads it immediately and skips
     * registration when it is null.
     */
    fun setTooltipManager(tooltipManager: TooltipManager?) {
        this.tooltipManager = tooltipManager
    }

    fun setUrlClickListener(listener: UrlClickListener?) {
        urlClickListener = listener
    }

    /**
     * Enabled state follows isActive and visibility follows isVisible; GONE removes the view from
     * layout, unlike INVISIBLE, so hidden options leave no gap.
     */
    protected fun applyVisibility(view: View?, element: OptionUiDefinition, data: RP) {
        view.setEnabled(element.isActive(data))
        view?.visibility = if (element.isVisible(data)) View.VISIBLE else View.GONE
    }
    // endregion

    protected fun addCheckBoxView(element: OptionUiElement, view: View) {
        // In a layout whose root is the checkbox, findViewById returns the root itself, so
        // checkBoxView and view can be the same object.
        val checkBoxView = view.findViewById<CheckBox>(R.id.check_my_checkbox)
        checkBoxView.text = RequestOptionsUtils.getOptionName(context, element)
        checkBoxView.contentDescription = RequestOptionsUtils.getOptionDescription(context, element)
        checkBoxView.setOnClickListener {
            showScreenTooltip(element)
            // The click listener runs after the toggle, so isChecked already holds the new state
            // that is written.
            viewModel.modify { it.setOption(element.optionKey, checkBoxView.isChecked) }
        }
        observeRequestParams {
            if (it == null) {
                return@observeRequestParams
            }
            applyVisibility(view, element, it)
            // This extra enable step applies only when the checkbox is a child of the inflated
            // view and the element's constraint disables the option.
            if (checkBoxView !== view && element.isConstraintDisablesOption) {
                checkBoxView.isEnabled = element.isActive(it)
            }
            // A missing value shows as unchecked.
            val opt = it.getOptionValue(element.optionKey) as Boolean?
            checkBoxView.isChecked = opt ?: false
        }
        view.findViewById<ImageView>(R.id.image_product_icon).setImageDrawable(GraphicUtils.getDrawableByName(context, element.iconId))

        // A fresh id means several checkboxes inflated from the same layout do not share one id in
        // the hierarchy.
        checkBoxView.id = generateViewId()
    }

    /**
     * One step per value: with four values the bar's max is 3, and progress 2 writes
     * option.values[2]. Unlike the int seek bar, every step change is written, not only user ones.
     */
    private fun setupEnumSeekBar(
        seekBar: DetailedSeekBar,
        element: OptionUiElement,
        option: EnumerableRequestOption<*>
    ) {
        seekBar.seekBar.max = option.values.size - 1
        seekBar.seekBar.setOnSeekBarChangeListener(object : SeekBarStepper(1, 0) {
            override fun onStepChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                showScreenTooltip(element)
                viewModel.modify { it.setOption(option.key, option.values[progress]) }
            }
        })
        val valueDescriptions = getValueDescriptionStrings(element, option)
        observeRequestParams {
            if (it == null) {
                return@observeRequestParams
            }
            applyVisibility(seekBar, element, it)
            val index = option.getValueOrdinal(it.getOptionValue(option.key))
            if (index >= 0) {
                // Progress is only assigned when it differs, so repeated updates do not re-trigger
                // step callbacks.
                if (seekBar.progress != index) {
                    seekBar.progress = index
                }
                // The value text is left unchanged when no description exists for the index.
                if (index < valueDescriptions.size) {
                    seekBar.setValueText(valueDescriptions[index])
                }
            }
        }
    }

    /**
     * Called on user interaction to dismiss the definition's first tooltip, whatever its type.
     */
    private fun showScreenTooltip(definition: OptionUiDefinition) {
        getFirstTooltip(definition)?.let {
            tooltipManager?.dismiss(getTooltipText(it))
        }
    }

    /**
     * Maps the option's range onto a zero-based bar: min 0, max 1000, step 100 gives max 10, and
     * progress 3 writes 0 + 3 × 100 = 300.
     */
    private fun setupIntSeekBar(
        seekBar: DetailedSeekBar,
        element: OptionUiElement,
        option: IntRequestOption
    ) {
        // Without both bounds the bar is left without a listener or observer.
        val min = option.minValue?.toInt() ?: return
        val max = option.maxValue?.toInt() ?: return
        val step = option.step?.toInt() ?: 1
        seekBar.seekBar.max = (max - min) / step
        seekBar.seekBar.setOnSeekBarChangeListener(object : SeekBarStepper(1, 0) {
            override fun onStepChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user moves are written, so progress set from the observer below never
                // writes back.
                if (fromUser) {
                    showScreenTooltip(element)
                    viewModel.modify { it.setOption(option.key, min + progress * step) }
                }
            }
        })
        observeRequestParams {
            if (it == null) {
                return@observeRequestParams
            }
            applyVisibility(seekBar, element, it)
            val value = it.getOptionValue(option.key) as Int?
            value?.let {
                // Integer division truncates: with min 0 and step 100 a stored 250 puts the thumb
                // at 2, while the text still shows 250.
                val progress = (value - min) / step
                if (seekBar.progress != progress) {
                    seekBar.progress = progress
                }
                // The raw value, not the stepped one, is shown, formatted as a distance.
                seekBar.setValueText(StringUtils.getFormattedDistance(context, value))
            }
        }
    }

    fun addBoolCheckbox(parent: ViewGroup, element: OptionUiElement) {
        val params = viewModel.params.value
        val option = params?.optionMap?.get(element.optionKey)
        // Missing parameters make option null, which also fails this check, so no view is added.
        if (option !is BoolRequestOption) {
            return
        }
        // Elements with an icon id use the icon layout, whose image view receives the drawable in
        // addCheckBoxView.
        val layout = if (element.iconId == null) R.layout.haf_option_checkbox else R.layout.haf_option_icon_checkbox
        val checkbox = LayoutInflater.from(context).inflate(layout, parent, false)!!
        addCheckBoxView(element, checkbox)
        getFirstTooltip(element)?.let { attachTooltip(checkbox, it) }
        parent.addView(checkbox)
    }

    /**
     * dividers runs parallel to children with null at index 0, so dividers[i] is the divider added
     * just before child i.
     */
    protected fun addGroupChildren(parent: ViewGroup, group: OptionUiGroup) {
        val children = group.children
        val dividers: MutableList<View?> = ArrayList()
        for (i in children.indices) {
            if (group.isAddDividers) {
                if (i > 0) {
                    dividers.add(createDivider(parent))
                } else {
                    dividers.add(null)
                }
            }
            addDefinition(parent, children[i])
        }
        if (group.isAddDividers) {
            // The observer is registered only when dividers exist.
            observeRequestParams {
                updateDividerVisibility(children, dividers, it)
            }
        }
    }

    /**
     * For children A hidden, B visible and C visible, A's null slot is skipped, B's divider is
     * hidden as the first visible child, and C's divider is shown.
     */
    protected fun updateDividerVisibility(children: List<OptionUiDefinition>, dividers: List<View?>, data: RP?) {
        if (data == null) {
            return
        }
        // Becomes true at the first visible child, so no divider ever shows above the topmost
        // visible child.
        var strictlyFirst = false
        for (i in children.indices) {
            if (children[i].isVisible(data)) {
                dividers[i]?.visibility = if (strictlyFirst) View.VISIBLE else View.GONE
                strictlyFirst = true
            } else {
                dividers[i]?.visibility = View.GONE
            }
        }
    }

    /**
     * Receives a group's URL together with its display name when its info bar is tapped.
     */
    interface UrlClickListener {
        fun onUrlClick(url: String, name: String?)
    }

    /**
     * Receives a SUBSCREEN group when its button is tapped; showing its children is left to the
     * implementer.
     */
    interface SubScreenListener {
        fun onSubScreenRequested(group: OptionUiGroup)
    }

    companion object {
        const val SPACING_UNIT = 8
    }

    /**
     * Converts the integer selection reported by the product view into the string form stored in
     * the request.
     */
    inner class ProductSelectionListener : SelectionChangedListener {
        override fun onSelectionChanged(newProductSelection: Int) {
            viewModel.modify { it.setProducts(TalnolorProductsUtils.getProductSetAsString(newProductSelection)) }
        }
    }
}
