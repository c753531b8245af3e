/*
 * Carries a lift request's floor data in lists and a map. Setters replace them with copies, while
 * getters hand out the live collections.
 */
package com.torsano.accesscontrol.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A lift request (config type 3): the lift codes with the floors each may reach, and the floors
 * to call.
 */
public class CardModel extends DoorModel {
    /**
     * Every collection starts empty, and each setter copies its argument, which throws on null, so
     * these fields are never null.
     */
    private HashMap<Integer, List<Integer>> floorMap = new HashMap<>();
    private ArrayList<Integer> floors = new ArrayList<>();
    private ArrayList<Integer> cards = new ArrayList<>();
    private ArrayList<LiftConfig.Beacon> elevatorData = new ArrayList<>();

    /**
     * Returns the model's own map, so a caller that changes it changes the request.
     */
    public Map<Integer, List<Integer>> getFloorMap() { return floorMap; }
    public void setFloorMap(Map<Integer, List<Integer>> floorMap) { this.floorMap = new HashMap<>(floorMap); }

    public List<Integer> getFloors() { return floors; }
    public void setFloors(List<Integer> floors) { this.floors = new ArrayList<>(floors); }

    public List<Integer> getCards() { return cards; }
    public void setCards(List<Integer> cards) { this.cards = new ArrayList<>(cards); }

    public ArrayList<LiftConfig.Beacon> getElevatorData() { return elevatorData; }
    public void setElevatorData(List<LiftConfig.Beacon> elevatorData) { this.elevatorData = new ArrayList<>(elevatorData); }
}
