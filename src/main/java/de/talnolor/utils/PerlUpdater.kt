/*
 * Drives the progress coloring of a doubly linked chain of PerlStyleModel perls headed by
 * firstPerl. Each inserted perl gets a middle offset from the progress provider. update() lazily
 * spreads start and end offsets between perls with known offsets, then pushes the provider's
 * progress to every perl as start thickness. setTimer() repeats this on the main looper every 800
 * ms until unsetTimer().
 */
package de.talnolor.utils

import android.os.Handler
import android.os.Looper
import de.talnolor.app.MainConfig
import de.talnolor.data.Connection
import de.talnolor.data.StopSequence
import de.talnolor.ui.view.perl.PerlStyleModel

class PerlUpdater {
    private var firstPerl: PerlStyleModel? = null
    private var rangesInitialized = false
    private var progress: Int = 0

    private val progressProvider: ProgressProvider
    private val handler = Handler(Looper.getMainLooper())

    constructor() {
        // The config flag selects the plain ProgressProvider, otherwise the timed variant is used;
        // both receive whether stops without times are hidden.
        progressProvider = if (MainConfig.getInstance().getBoolean("PERL_USE_SERVER_PROGRESS", false))
            ProgressProvider(MainConfig.getInstance().isHideStopsWithNoTimes)
        else TimedProgressProvider(MainConfig.getInstance().isHideStopsWithNoTimes)
    }

    private fun setFirstProgressRanges(firstPerl: PerlStyleModel?) {
        if (firstPerl == null) {
            return
        }


        val progress = firstPerl.getMiddleOffset().value ?: -1

        // Perls before the first perl with a known middle offset get a flat range at that value,
        // and that first perl starts there.
        firstPerl.setStartOffset(progress)
        firstPerl.getPreviousModel()?.forAllPreviousPerlsDo(what = { setPerlProgress(it, progress) })
    }

    @JvmOverloads
    fun addPerl(perlViewModel: PerlStyleModel, offsetInMinutes: Int = -1, delayInMinutes: Int = -1) {
        insertPerlAfter(perlViewModel, null, offsetInMinutes, delayInMinutes)
    }

    private fun initializePerl(perl: PerlStyleModel, offsetInMinutes: Int, delayInMinutes: Int) {
        perl.setMiddleOffset(progressProvider.getSectionProgress(offsetInMinutes, delayInMinutes))
        rangesInitialized = false

        perl.setStartThickness(progress)

        // Provisional range until update() runs: a known middle offset collapses start and end
        // onto it, otherwise the perl copies its previous neighbour's end or, with no previous
        // neighbour, its next neighbour's start.
        if ((perl.getMiddleOffset().value ?: -1) >= 0) {
            setPerlProgress(perl, perl.getMiddleOffset().value)
        } else {
            if (perl.getPreviousModel() != null) {
                setPerlProgress(perl, perl.getPreviousModel()?.getEndOffset()?.value)
            } else {
                if (perl.getNextModel() != null) {
                    setPerlProgress(perl, perl.getNextModel()?.getStartOffset()?.value)
                }
            }
        }
    }

    private fun setLastProgressRanges(lastPerl: PerlStyleModel?) {
        if (lastPerl == null) {
            return
        }

        // Mirror of setFirstProgressRanges: the last known perl ends at its own middle offset and
        // all later perls are flattened to it.
        val progress = lastPerl.getMiddleOffset().value ?: -1

        lastPerl.setEndOffset(progress)
        lastPerl.getNextModel()?.forAllNextPerlsDo(what = { setPerlProgress(it, progress) })
    }

    fun clear() {
        progressProvider.clear()
        firstPerl?.run {
            // forAllPreviousPerlsDo recurses to the earliest perl before calling back, so every
            // link is already walked when unlinking starts from the front.
            getLast().forAllPreviousPerlsDo(what = {
                it.unlinkModels()
            })
        }

        firstPerl = null
        rangesInitialized = false
    }

    fun setProgress(percentage: Int) {
        this.progress = percentage
        firstPerl?.forAllPerlsDo {
            it.setStartThickness(this@PerlUpdater.progress)
        }
    }

    fun deletePerl(perlViewModel: PerlStyleModel) {
        // Neighbours are read before unlinking so they can be joined around the removed perl.
        val previousPerl = perlViewModel.getPreviousModel()
        val nextPerl = perlViewModel.getNextModel()

        perlViewModel.unlinkModels()

        if (previousPerl != null && nextPerl != null) {
            previousPerl.setNextModel(nextPerl)
        }
        if (firstPerl == perlViewModel) {
            firstPerl = nextPerl
        }

        rangesInitialized = false
    }

    fun disableRecoloring() {
        setProgress(0)
    }

    private fun setPerlProgress(perl: PerlStyleModel, percentage: Int?) {
        if (percentage == null) {
            return
        }

        perl.setStartOffset(percentage)
        perl.setEndOffset(percentage)
    }

    private fun setProgressRanges() {
        var start: PerlStyleModel = this.firstPerl ?: return
        var firstOffsetPerl: PerlStyleModel? = null
        var lastOffsetPerl: PerlStyleModel? = null

        while (true) {
            // Each pass jumps to the next perl with a known middle offset; the loop stops when no
            // later known perl follows, so with fewer than two known perls no range is set at all.
            start = start.findFirstOrGetLast { (it.getMiddleOffset().value ?: -1) >= 0 }

            val end = start.getNextModel()?.findFirstOrGetLast { (it.getMiddleOffset().value ?: -1) >= 0 }

            if (end == null || (end.getMiddleOffset().value ?: -1) < 0) {
                break
            }

            if (firstOffsetPerl == null) {
                firstOffsetPerl = start
            }

            lastOffsetPerl = end

            start.setProgressRangesBetween(end)

            start = end
        }

        setFirstProgressRanges(firstOffsetPerl)
        setLastProgressRanges(lastOffsetPerl)
    }

    private fun PerlStyleModel.setProgressRangesBetween(other: PerlStyleModel) {
        val progressFrom = getMiddleOffset().value ?: 0
        val progressTo = (other.getMiddleOffset().value ?: 0) - progressFrom
        var perlCount = 0

        forAllNextPerlsDo(what = { perlCount++ }, until = other.getPreviousModel())

        // Example: A at 0, unknown B, C at 60 gives perlCount 2 and segmentCount 4; A ends at 15,
        // B spans 15 to 45, C starts at 45 and gets a provisional end of 75 that the next pair or
        // setLastProgressRanges replaces.
        val segmentCount = perlCount * 2
        var segmentIndex = 0
        var lastOffset = 0
        // each perl starts where the previous one ended and ends in the middle of its own segment
        forAllNextPerlsDo(until = other.getPreviousModel(), what = { curPerl ->
            if (curPerl != this) {
                curPerl.setStartOffset(lastOffset)
            }
            lastOffset = progressFrom + progressTo * (segmentIndex * 2 + 1) / segmentCount
            curPerl.setEndOffset(lastOffset)
            segmentIndex++
        })

        other.setStartOffset(lastOffset)
        lastOffset = progressFrom + progressTo * (segmentIndex * 2 + 1) / segmentCount
        other.setEndOffset(lastOffset)
    }

    @JvmOverloads
    fun insertPerlAfter(perlViewModel: PerlStyleModel, perlToInsertAfter: PerlStyleModel?, offsetInMinutes: Int = -1, delayInMinutes: Int = -1) {
        // A null or absent perlToInsertAfter makes findFirstOrGetLast return the last perl, so
        // addPerl appends at the end; an empty chain makes the new perl the head.
        val perl = firstPerl?.findFirstOrGetLast { it == perlToInsertAfter }
        val nextPerl = perl?.getNextModel()
        if (nextPerl != null) {
            perlViewModel.setNextModel(nextPerl)
        }
        if (firstPerl == null) {
            firstPerl = perlViewModel
        }
        perl?.setNextModel(perlViewModel)

        initializePerl(perlViewModel, offsetInMinutes, delayInMinutes)
    }

    fun setConnection(connection: Connection) {
        clear()
        progressProvider.addConnection(connection)
    }

    fun setStopSequence(stopSequence: StopSequence) {
        clear()
        progressProvider.appendSection(stopSequence)
    }

    fun setTimer() {
        handler.post(this::updateAndScheduleNext)
    }

    fun unsetTimer() {
        handler.removeCallbacksAndMessages(null)
    }

    fun update() {
        if (!rangesInitialized) {
            // Re-anchors the head at the chain's actual start before walking it.
            firstPerl = firstPerl?.getFirst()
            setProgressRanges()
            rangesInitialized = true
        }

        progressProvider.update()

        setProgress(progressProvider.getProgress())
    }

    fun updateAndScheduleNext() {
        update()
        // Reschedules itself, so one call keeps updating every 800 ms on the main thread.
        handler.postDelayed(this::updateAndScheduleNext, 800)
    }

    companion object
}
