/*
 * Receives the result of the smartpeople RPC. A failure is logged together with its full stack
 * trace. A success turns each returned PersonAdapter into a PersonEntry, publishes the non-empty
 * list as the SmartPeople observable property and persists it through the service. Entries that
 * fail to build are skipped one at a time, so one bad record does not discard the rest.
 */
package com.dorbenex.smart.people;

import adapters.geonames.PersonAdapter;
import adapters.geonames.PersonAdapterList;

import com.dorbenex.R;
import com.dorbenex.rpcconnect.WebmethodsStub;
import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import zen.rpc.json.me.JSONException;

class PeopleCallback extends WebmethodsStub.NetCallback_smartpeople {

    final SmartPeopleService service;
    final Dorbenex dorbenex;

    PeopleCallback(SmartPeopleService service, Dorbenex dorbenex) {
        this.service = service;
        this.dorbenex = dorbenex;
    }

    @Override
    public void error_inBGT(Exception ex) {
        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Error: " + ex.toString() + "\n" + ex.getMessage());
        // The stack trace is written into a string so it can go through the same log call as the
        // message above.
        StringWriter writeBuf = new StringWriter();
        PrintWriter printBuf = new PrintWriter(writeBuf);
        ex.printStackTrace(printBuf);
        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Error: " + writeBuf.toString());
    }

    @Override
    public void ok_inBGT(PersonAdapterList r) {
        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Request Successfully returned");

        List<PersonEntry> peopleList = new ArrayList<PersonEntry>();

        try {
            PersonAdapter[] personArray = r.get_personRay();

            // A null array is only logged: nothing is published or saved, so the previously stored
            // list stays in place.
            if (null == personArray) {
                AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "PersonAdapter Array is Empty");
            } else {
                for (PersonAdapter adapter : personArray) {
                    try {
                        PersonEntry newPerson = new PersonEntry(adapter);
                        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Person creation successful - Token: " + newPerson.getUserToken() + "\nLat/Lng: " +
                                        newPerson.getLatitude() + " / " + newPerson.getLongitude());
                        peopleList.add(newPerson);
                    } catch (Exception innerEx) {
                        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Error building PersonEntry from PersonAdapter: " + innerEx.toString());
                    }
                }

                // If the result is empty, either because no people came back or because every
                // entry failed, both the observable property and the database are left untouched.
                // A refresh that finds nobody therefore keeps the last known list.
                if (dorbenex != null && peopleList.size() > 0) {
                    AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Refresh successful: setting SmartPeople OP");
                    dorbenex.getObservablePropertyManager().setValue(R.id.op_SmartPeople, peopleList);
                    // Saving right after publishing keeps the stored copy matching what observers
                    // received; loadPeople reads it back on the next start.
                    service.savePeople(peopleList);
                }
            }


        } catch (JSONException jsonEx) {
            AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Error parsing response from Smart People: " + jsonEx.toString());
        }
    }
}
