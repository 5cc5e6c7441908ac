/*
 * Keeps all app state in one private SharedPreferences file: completed area ids, inspection
 * records packed into a single string, a blacklist set and a free-text note. Call init first,
 * because every other method reads the lateinit prefs. addRecord loads the whole record list, puts
 * the new record at the front and rewrites it. recordsFor and stats filter that list by a time
 * window, and progressPercent compares completed ids against allAreaIds.
 */
package com.zenvelix.jswzs.data

import android.content.Context
import android.content.SharedPreferences
import java.util.Calendar
import java.util.UUID

/**
 * 本地存储，数据存于 SharedPreferences。
 */
object AppRepository {

    private const val PREF = "jsw_prefs"
    private const val KEY_DONE = "areas_done"
    private const val KEY_RECORDS = "records_v1"
    private const val KEY_NOTE = "quick_note"
    private const val KEY_BLACKLIST = "blacklist"

    /**
     * Set only by init; reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    /** 所有区域 id，用于计算进度百分比 */
    val allAreaIds: List<String> = listOf(
        "tv", "socket", "router", "ac", "lamp",
        "smoke", "shower", "mirror", "clock", "charger",
    )

    fun init(ctx: Context) {
        prefs = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
    }

    /** 已完成区域占比（百分比） */
    fun progressPercent(): Int {
        val done = completedAreaIds().size
        val total = allAreaIds.size.takeIf { it > 0 } ?: return 0
        // Integer division rounds down, e.g. 3 of 10 done gives 30. coerceIn keeps the result at
        // 100 if the stored set holds ids outside allAreaIds.
        return (done * 100 / total).coerceIn(0, 100)
    }

    fun completedAreaIds(): Set<String> =
        prefs.getStringSet(KEY_DONE, emptySet()) ?: emptySet()

    fun markAreaDone(id: String) {
        // A copy is edited because the set that getStringSet returns must not be modified in
        // place.
        val cur = completedAreaIds().toMutableSet()
        cur.add(id)
        prefs.edit().putStringSet(KEY_DONE, cur).apply()
    }

    /** 把所有区域标为完成 */
    fun markAllDone() {
        prefs.edit().putStringSet(KEY_DONE, allAreaIds.toSet()).apply()
    }

    fun addRecord(areaTitle: String, risky: Boolean, summary: String) {
        val r = InspectionRecord(
            id = UUID.randomUUID().toString(),
            timeMs = System.currentTimeMillis(),
            areaTitle = areaTitle,
            risky = risky,
            summary = summary,
        )
        val list = loadRecords().toMutableList()
        // Index 0 keeps the list newest first, and saveRecords stores it in that order.
        list.add(0, r)
        saveRecords(list)
    }

    /** 每条记录占一行，字段以单元分隔符 U+001F 分隔；无法解析的行被跳过 */
    fun loadRecords(): List<InspectionRecord> {
        val raw = prefs.getString(KEY_RECORDS, null) ?: return emptyList()
        if (raw.isBlank()) return emptyList()
        return raw.lineSequence().mapNotNull { line ->
            val p = line.split('\u001F')
            // Lines with fewer than five fields are dropped, and any fields after the fifth are
            // ignored.
            if (p.size < 5) return@mapNotNull null
            InspectionRecord(
                id = p[0],
                timeMs = p[1].toLongOrNull() ?: return@mapNotNull null,
                areaTitle = p[2],
                risky = p[3] == "1",
                summary = p[4],
            )
        }.toList()
    }

    private fun saveRecords(list: List<InspectionRecord>) {
        val raw = list.joinToString("\n") { r ->
            listOf(r.id, r.timeMs.toString(), r.areaTitle, if (r.risky) "1" else "0", r.summary)
                .joinToString("\u001F")
        }
        prefs.edit().putString(KEY_RECORDS, raw).apply()
    }

    fun recordsFor(period: ReportPeriod): List<InspectionRecord> {
        val all = loadRecords()
        val now = System.currentTimeMillis()
        // Today starts at local midnight, while Week and Month are rolling windows of 7 and 30
        // days back from now.
        val start = when (period) {
            ReportPeriod.Today -> startOfDay(now)
            ReportPeriod.Week -> now - 7L * 24 * 60 * 60 * 1000
            ReportPeriod.Month -> now - 30L * 24 * 60 * 60 * 1000
        }
        return all.filter { it.timeMs >= start }
    }

    private fun startOfDay(now: Long): Long {
        // Calendar.getInstance uses the device's default time zone and locale.
        val c = Calendar.getInstance()
        c.timeInMillis = now
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }

    /** 按周期统计：总条数、有风险条数、无风险条数 */
    fun stats(period: ReportPeriod): Triple<Int, Int, Int> {
        val list = recordsFor(period)
        val total = list.size
        val risky = list.count { it.risky }
        // Clean means not risky, so risky plus clean always equals total.
        val clean = total - risky
        return Triple(total, risky, clean)
    }

    fun blacklist(): List<String> {
        val s = prefs.getStringSet(KEY_BLACKLIST, emptySet()) ?: emptySet()
        // Sorting gives a fixed order no matter how the stored set iterates.
        return s.toList().sorted()
    }

    fun saveBlacklist(items: Set<String>) {
        // Replaces the whole stored set rather than merging into it.
        prefs.edit().putStringSet(KEY_BLACKLIST, items).apply()
    }

    fun getQuickNote(): String = prefs.getString(KEY_NOTE, "") ?: ""

    fun setQuickNote(v: String) {
        prefs.edit().putString(KEY_NOTE, v).apply()
    }
}
