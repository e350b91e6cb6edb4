/*
 * Room data-access contract for ShortcutCandidate rows, addressed either by type plus key or by
 * systemId. Usage is upserted, and rows are pruned after 60 days unless their systemId is
 * excluded. The registered flag is rewritten from a list of ids, and the four best rows are ranked
 * by priority, age and registration.
 */
package de.talnolor.shortcuts;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.annotation.Nullable;

import java.util.List;

@Dao
public interface ShortcutCandidateDao {

    // UPDATES

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(ShortcutCandidate... candidates);

    @Query("DELETE FROM ShortcutCandidate WHERE type = :type AND `key` = :key")
    void delete(ShortcutType type, String key);

    @Query("DELETE FROM ShortcutCandidate WHERE type = :type")
    int deleteByType(ShortcutType type);

    /**
     * lastUsage holds milliseconds while strftime('%s') yields seconds, hence the * 1000 before
     * comparing.
     */
    @Query("DELETE FROM ShortcutCandidate WHERE lastUsage <   strftime('%s', 'now', '-60 days') * 1000 AND systemId NOT IN (:excludedSystemIds)")
    void deleteExpiredCandidates(List<String> excludedSystemIds);

    /**
     * Rewrites every row: 1 where systemId is in the list, 0 otherwise.
     */
    @Query("UPDATE ShortcutCandidate SET registered = `systemId` IN (:registeredShortcutIds)")
    void updateRegisteredFlag(List<String> registeredShortcutIds);

    // QUERIES

    @Query("SELECT * FROM ShortcutCandidate WHERE type = :type AND `key` = :key")
    @Nullable
    ShortcutCandidate findById(ShortcutType type, String key);

    /**
     * Batch lookup by systemId, unlike the other findById, which goes by type and key.
     */
    @Query("SELECT * FROM ShortcutCandidate WHERE systemId IN (:ids)")
    List<ShortcutCandidate> findById(List<String> ids);

    // priority decays quadratically with the candidate's age in days; registered candidates get a fixed bonus
    @Query("SELECT * FROM ShortcutCandidate ORDER BY priority * (-((1/33.0 * (strftime('%s','now') - lastUsage / 1000) / (24 * 60 * 60)) * (1/33.0 * (strftime('%s','now') - lastUsage / 1000) / (24 * 60 * 60))) + 1) + registered * 50 DESC LIMIT 4")
    List<ShortcutCandidate> getBestCandidates();

}
