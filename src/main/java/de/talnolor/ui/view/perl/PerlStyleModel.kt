/*
 * Holds the drawing parameters of one perl element as LiveData for views to observe: setters write
 * private mutable sources, and read-only views are exposed. The upper, lower and center values
 * pass through a two-source mapping with baseValue, so in single color mode each reports the base
 * value instead of its own. Models form a doubly linked chain whose two link setters keep both
 * sides consistent. applyDefaults writes a full set of values, then calls the subclass hooks on
 * this model and on its neighbours. removeObservers detaches one lifecycle owner from every
 * exposed stream.
 */
package de.talnolor.ui.view.perl

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.LineStyle
import de.talnolor.ui.view.perl.PerlView.MarkerStyle
import de.talnolor.utils.livedata.multiMapLiveData

/**
 * The PerlStyleModel class holds the style values of a perl element
 * and exposes them as [LiveData].
 *
 * A model can be linked to a previous and a next model.
 * In single color mode the upper, lower and center values are mapped
 * to the base value set by [setLimits].
 */
abstract class PerlStyleModel {

    /**
     * These links are assigned only inside setNextModel and setPreviousModel, which keep each pair
     * symmetric.
     */
    private var previousModel: PerlStyleModel? = null
    private var nextModel: PerlStyleModel? = null

    private val startOffset = MutableLiveData(0)
    private val endOffset = MutableLiveData(100)
    private val middleOffset = MutableLiveData(50)
    private val startThickness = MutableLiveData(0)
    private val upperLineStyle = MutableLiveData(LineStyle.NONE)
    private val lowerLineStyle = MutableLiveData(LineStyle.NONE)
    private val markerStyle = MutableLiveData(MarkerStyle.NONE)
    private val upperPrimaryValue = MutableLiveData(0)
    private val lowerValue = MutableLiveData(0)
    private val centerValue = MutableLiveData(0)

    private val baseValue = MutableLiveData(0)

    private val markerValue = MutableLiveData(888)

    /**
     * Read once at construction, so a model keeps the mode in effect when it was created even if
     * the configuration changes later.
     */
    private val singleColor = MainConfig.getInstance().perlMode == MainConfig.PerlMode.SINGLECOLOR

    private val secondaryValue = MutableLiveData(0)

    val startOffsetData: LiveData<Int> = startOffset
    val endOffsetData: LiveData<Int> = endOffset
    val middleOffsetData: LiveData<Int> = middleOffset
    val startThicknessData: LiveData<Int> = startThickness
    val upperLineStyleData: LiveData<LineStyle> = upperLineStyle
    val lowerLineStyleData: LiveData<LineStyle> = lowerLineStyle
    val markerStyleData: LiveData<MarkerStyle> = markerStyle
    /**
     * These three are derived streams; observing the private sources directly would bypass the
     * single-color substitution.
     */
    val upperPrimaryValueData: LiveData<Int> = createSingleColorMapping(upperPrimaryValue)
    val lowerValueData: LiveData<Int> = createSingleColorMapping(lowerValue)
    val centerValueData: LiveData<Int> = createSingleColorMapping(centerValue)
    val markerValueData: LiveData<Int> = markerValue
    val secondaryValueData:LiveData<Int> = secondaryValue

    private fun createSingleColorMapping(data: LiveData<Int>): LiveData<Int> {
        // In single color mode the result is baseValue whatever data holds. For example, with base
        // 3 and lower value 7, lowerValueData reports 3 in single color mode and 7 otherwise. A
        // null from the chosen source becomes 0.
        return multiMapLiveData(data, baseValue) { firstValue, secondValue ->
            firstValue.let {
                if (singleColor) {
                    secondValue
                } else {
                    it
                }
            } ?: 0
        }
    }

    /**
     * Called to apply the values stored in the [PerlView.Defaults] instance
     * to the live data objects.
     */
    fun applyDefaults(defaults: PerlView.Defaults) {
        // The secondary value has no setter, so this is its only writer in the class.
        secondaryValue.value = defaults.secondaryValue

        // Defaults leave offsets and start thickness untouched; those keep whatever values they
        // already had.
        setLimits(defaults.baseValue, defaults.markerValue)
        setUpperPrimaryValue(defaults.upperPrimaryValue)
        setLowerValue(defaults.lowerValue)
        setCenterValue(defaults.centerValue)
        setUpperLineStyle(defaults.upperLineStyle)
        setLowerLineStyle(defaults.lowerLineStyle)
        setMarkerStyle(defaults.markerStyle)

        // Hooks run after all values are written: first the subclass hook, then this model's link
        // hooks even without neighbours, then each neighbour's hook facing this model, so all can
        // recompute against the new defaults.
        onDefaultsApplied()
        onNextModelLinked()
        onPreviousModelLinked()
        previousModel?.onNextModelLinked()
        nextModel?.onPreviousModelLinked()
    }

    /**
     * Subclasses must implement this; in applyDefaults it runs before any link hook.
     */
    abstract fun onDefaultsApplied()

    /**
     * Called from setNextModel only with a non-null link, but unconditionally from applyDefaults,
     * so overrides must allow a null next model.
     */
    open fun onNextModelLinked() {}

    open fun onPreviousModelLinked() {}

    /**
     * The getters return the same objects as the public properties, so observing through either is
     * equivalent.
     */
    fun getEndOffset(): LiveData<Int> {
        return endOffsetData
    }

    fun getMiddleOffset(): LiveData<Int> {
        return middleOffsetData
    }

    fun getLowerValue(): LiveData<Int> {
        return lowerValueData
    }

    fun getLowerLineStyle(): LiveData<LineStyle> {
        return lowerLineStyle
    }

    fun getCenterValue(): LiveData<Int> {
        return centerValueData
    }

    fun getMarkerStyle(): LiveData<MarkerStyle> {
        return markerStyleData
    }

    fun getNextModel(): PerlStyleModel? {
        return nextModel
    }

    fun getPreviousModel(): PerlStyleModel? {
        return previousModel
    }

    fun getStartOffset(): LiveData<Int> {
        return startOffsetData
    }

    fun getStartThickness(): LiveData<Int> {
        return startThicknessData
    }

    fun getUpperLineStyle(): LiveData<LineStyle> {
        return upperLineStyleData
    }

    fun getUpperPrimaryValue(): LiveData<Int> {
        return upperPrimaryValueData
    }

    fun getMarkerValue(): LiveData<Int> {
        return markerValueData
    }

    fun getSecondaryValue(): LiveData<Int> {
        return secondaryValueData
    }

    /**
     * Only observers bound to this owner are removed; for the three mapped values they are removed
     * from the derived streams, not from the private sources.
     */
    fun removeObservers(lifecycleOwner: LifecycleOwner) {
        startOffsetData.removeObservers(lifecycleOwner)
        endOffsetData.removeObservers(lifecycleOwner)
        middleOffsetData.removeObservers(lifecycleOwner)
        startThicknessData.removeObservers(lifecycleOwner)
        upperLineStyleData.removeObservers(lifecycleOwner)
        lowerLineStyleData.removeObservers(lifecycleOwner)
        markerStyleData.removeObservers(lifecycleOwner)
        upperPrimaryValueData.removeObservers(lifecycleOwner)
        lowerValueData.removeObservers(lifecycleOwner)
        centerValueData.removeObservers(lifecycleOwner)
        markerValueData.removeObservers(lifecycleOwner)
        secondaryValueData.removeObservers(lifecycleOwner)
    }

    fun setMiddleOffset(newOffset: Int) {
        middleOffset.value = newOffset
    }

    /**
     * In single color mode the three values written here stay hidden, because the mapped streams
     * report baseValue instead.
     */
    fun setValues(newValue: Int) {
        setUpperPrimaryValue(newValue)
        setCenterValue(newValue)
        setLowerValue(newValue)
    }

    /**
     * baseValue is a source of the three mapped streams, so in single color mode it decides what
     * they report.
     */
    fun setLimits(baseValue: Int, markerValue: Int) {
        this.baseValue.value = baseValue
        this.markerValue.value = markerValue
    }

    fun setLineStyle(lineStyle: LineStyle) {
        setUpperLineStyle(lineStyle)
        setLowerLineStyle(lineStyle)
    }

    fun setLowerValue(newValue: Int) {
        lowerValue.value = newValue
    }

    fun setLowerLineStyle(newStyle: LineStyle) {
        lowerLineStyle.value = newStyle
    }

    fun setCenterValue(newValue: Int) {
        centerValue.value = newValue
    }

    fun setMarkerStyle(newStyle: MarkerStyle) {
        markerStyle.value = newStyle
    }

    fun setEndOffset(newOffset: Int) {
        endOffset.value = newOffset
    }

    fun setStartOffset(newOffset: Int) {
        startOffset.value = newOffset
    }

    /**
     * The equality check ends the mutual recursion. For a.setNextModel(b), a's old next is told
     * setPreviousModel(null), and its call back into a returns because a's link is already null.
     * b.setPreviousModel(a) then unlinks b's old previous, and its call back, a.setNextModel(b),
     * returns at this check.
     */
    fun setNextModel(newModel: PerlStyleModel?) {
        if (nextModel == newModel) {
            return
        }
        val oldModel = nextModel
        // Clearing the link before notifying the old neighbour makes that neighbour's call back
        // here hit the equality check and return.
        nextModel = null
        oldModel?.setPreviousModel(null)
        nextModel = newModel
        newModel?.setPreviousModel(this)
        if (newModel != null) {
            onNextModelLinked()
        }
    }

    /**
     * Mirror of setNextModel: the old previous loses its next link, and the new one is linked back
     * to this model before the hook runs.
     */
    fun setPreviousModel(newModel: PerlStyleModel?) {
        if (previousModel == newModel) {
            return
        }
        val oldModel = previousModel
        previousModel = null
        oldModel?.setNextModel(null)
        previousModel = newModel
        newModel?.setNextModel(this)
        if (newModel != null) {
            onPreviousModelLinked()
        }
    }

    fun setStartThickness(newValue: Int) {
        startThickness.value = newValue
    }

    fun setUpperPrimaryValue(newValue: Int) {
        upperPrimaryValue.value = newValue
    }

    fun setUpperLineStyle(newStyle: LineStyle) {
        upperLineStyle.value = newStyle
    }

    /**
     * Both neighbours lose their link to this model, but they are not joined to each other
     * afterwards.
     */
    fun unlinkModels() {
        setNextModel(null)
        setPreviousModel(null)
    }
}
