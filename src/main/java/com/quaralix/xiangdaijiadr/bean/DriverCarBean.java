/*
 * List of the driver's cars, null until setDriverCars fills it. Each DriverCar keeps its fields as
 * given, with getters for plate, colour, brand and model.
 */
package com.quaralix.xiangdaijiadr.bean;

import java.util.List;

/**
 * The cars registered to the driver.
 */
public class DriverCarBean {
    private List<DriverCar> driverCars;

    public List<DriverCar> getDriverCars() {
        return driverCars;
    }

    public void setDriverCars(List<DriverCar> driverCars) {
        this.driverCars = driverCars;
    }

    /**
     * An inner, non-static class, so building a DriverCar needs a DriverCarBean instance, as in
     * bean.new DriverCar(...).
     */
    public class DriverCar {
        private int id;
        private String plate_no;
        private String color;
        /**
         * brand and model are text here, while CarModelBean.CarModel stores its brand as an int.
         */
        private String brand;
        private String model;

        public DriverCar(int id, String plate_no, String color, String brand, String model) {
            this.id = id;
            this.plate_no = plate_no;
            this.color = color;
            this.brand = brand;
            this.model = model;
        }

        public String getPlate_no() {
            return plate_no;
        }

        public String getColor() {
            return color;
        }

        public String getBrand() {
            return brand;
        }

        public String getModel() {
            return model;
        }
    }
}
