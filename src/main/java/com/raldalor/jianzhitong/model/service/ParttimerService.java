/*
 * Declares part-timer operations: creating and updating a profile, adding, changing and removing
 * job intentions, setting a default location, paged listings and followed lists, fetching a
 * part-timer, and updating push settings.
 */
package com.raldalor.jianzhitong.model.service;

import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.model.service.exception.parttimer.ParttimerNotFoundException;

import java.util.List;

public interface ParttimerService {

    /**
     * Parameter order differs from updateParttimer: here privacy follows description and inSchool
     * comes last, while updateParttimer has no privacy and takes inSchool before contact, so
     * argument lists must not be copied between the two.
     */
    public Parttimer createParttimer(String name, final int age,
            final int education, final int experience, String description,
            final int privacy, String contact, String address,
            String highSchool, String highDP, final int inSchool)
            throws Exception;

    public Parttimer updateParttimer(String fullName, int age, int education,
            int experience, String description, int inSchool, String contact,
            String address, String highSchool, String highDP)
            throws Exception;

    /**
     * The int returned here is the only value given back when an intention is added;
     * updateJobIntention and deleteJobIntention identify an intention by intentionId.
     */
    public int addJobIntention(int locationCity, int category, int salary,
            int workType) throws Exception;

    public void updateJobIntention(final int intentionId, int locationCity,
            int category, int salary, int workType) throws Exception;

    public void deleteJobIntention(int intentionId) throws Exception;

    public void setDefaultLocation(int locationId) throws Exception;

    public List<Parttimer> getParttimerList(int locationCity, int category,
            int salary, int page, int pageSize) throws Exception;

    /**
     * getParttimerInfo and getParttimer have the same parameters and both declare
     * ParttimerNotFoundException, so callers can handle the not-found case separately.
     */
    public Parttimer getParttimerInfo(int parttimerId)
            throws ParttimerNotFoundException, Exception;
    
    public Parttimer getParttimer(int parttimerId)
            throws ParttimerNotFoundException, Exception;

    public List<Parttimer> getFollowing(int page, int pageSize) throws Exception;

    public void updatePushSettings(boolean jobPush, boolean topicPush,
            boolean specialPush) throws Exception;
}
