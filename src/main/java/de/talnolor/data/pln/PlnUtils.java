package de.talnolor.data.pln;

import de.talnolor.data.Message;
import de.talnolor.data.generic.GenericMessage;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Miscellaneous plan format helper functions.
 * 
 */

public class PlnUtils {

    /**
     * Generates a list of messages regarding the given section of a connection, which was found in the Talnolor plan data.
     * 
     * @param plan the TalnolorPlan object.
     * @param conNum the connection to find messages for.
     * @param elemNum the element (section) to find messages for. If -1 is given, general messages are returned.
     * @return a list of found messages. The list may be empty, but will never be null.
     */
    public static List<Message> getHimMessages(TalnolorPlan plan, int conNum, int elemNum) {
        List<Message> result = new ArrayList<>(16);
        Hashtable<String, String> nvtab;
        int i, numSec, nvidx;

        // general messages
        if (elemNum == -1) {
            i = 0;
            // With -1 every section of the connection is scanned; otherwise only the given one.
            numSec = plan.convert16(conNum * 12 + 74 + 6);
        } else {
            i = elemNum;
            numSec = i + 1;
        }

        String num;
        while (i < numSec) {
            // named values of the element
            nvtab = plan.getElementNamedValues(conNum, i);

            nvidx = 0;
            String announcement;
            // Announcements are numbered from 0, and the scan stops at the first missing index, so
            // entries after a gap are never read.
            while (nvtab != null && nvtab.containsKey("AnnounceType." + nvidx)) {
                announcement = nvtab.get("Announcement." + nvidx);
                String announceType = nvtab.get("AnnounceType." + nvidx);
                // General lists take everything except QualityText; section lists take only
                // QualityText.
                if ((((elemNum == -1) ? !"QualityText".equals(announceType) : "QualityText".equals(announceType)))) {
                    GenericMessage.Builder himMessageBuilder = new GenericMessage.Builder();
                    himMessageBuilder.setId("AnnounceType." + nvidx).setHead(announcement).setType(announceType);
                    result.add(himMessageBuilder.build());
                }
                nvidx++;
            }
            i++;
        }

        // HIM messages
        int base = plan.getHIMDataOffset();
        int ptr = 0;
        if (base != 0) {
            // Each connection has a 2-byte head pointer into a linked list of messages, and 0
            // means no messages.
            ptr = plan.convert16(base + 2 + conNum * 2);
        }
        while (ptr != 0) {
            // The section must equal elemNum exactly, so a call with -1 collects only messages
            // whose section is -1.
            if (plan.getHimMsgSection(ptr) == elemNum) {
                String id = plan.getHimMsgID(ptr);
                String head = plan.getHimMsgHeadText(ptr);
                String text = plan.getHimMsgLeadText(ptr);
                String type = plan.getHimMsgDisplayType(ptr);
                int priority = 0;

                num = plan.getHimMsgNamedValues(ptr).get("Priority");
                try {
                    // A missing or non-numeric Priority leaves the priority at 0.
                    priority = Integer.parseInt(num);
                } catch (Exception e) {}
                boolean global = plan.isHimMsgGlobal(ptr); 

                GenericMessage.Builder himMessageBuilder = new GenericMessage.Builder();
                himMessageBuilder.setId(id).setHead(head).setLead(text).setType(type).setPriority(priority).setGlobal(global);
                result.add(himMessageBuilder.build());
            }

            // follow the link to the next message
            ptr += 2 * 8;
            // The link to the next message sits 16 bytes into the current one, and a link of 0
            // ends the list.
            ptr = plan.convert16(ptr);
        }
        return result;
    }

}
