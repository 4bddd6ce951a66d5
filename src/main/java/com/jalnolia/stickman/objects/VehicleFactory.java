/*
 * Creates a vehicle of the subclass matching a name, then loads its physics world data from JSON
 * before returning it.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.math.Vector2;
import com.misalix.rube.JsonLoader;
import com.misalix.rube.WorldData;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;

public class VehicleFactory {

    /**
     * The name picks the subclass, but the data file always comes from the car selected by
     * VehicleConfig.CARID; if loading it throws, the first car's file is loaded instead. Because
     * loadData runs here, the returned vehicle already has its first pose loaded.
     */
    public static Vehicle createVehicle(String name, GameHandle handle, Vector2 startPosition){
        Vehicle vehicle = null;
        switch (name){
            case "bike":
                vehicle = new Bike(handle, startPosition);
                break;
            case "pickup":
                vehicle = new PickUp(handle, startPosition);
                break;
            case "tank":
                vehicle = new Tank(handle, startPosition);
                break;
            case "scooter":
                vehicle = new Scooter(handle, startPosition);
                break;
            case "motobike":
                vehicle = new MotoBike(handle, startPosition);
                break;
            default:
                vehicle = new Vehicle(handle, startPosition);
                break;
        }
        WorldData worldData = null;
        try{
            worldData = JsonLoader.load("data/vehicle/" + Constant.VEHICLE_NAME[VehicleConfig.CARID] + ".json");
        }catch (Exception e){
            e.printStackTrace();
            worldData = JsonLoader.load("data/vehicle/" + Constant.VEHICLE_NAME[0] + ".json");
        }
        vehicle.loadData(worldData);
        return vehicle;
    }
}
