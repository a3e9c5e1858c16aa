/*
 * Holds a page of one brand's CarModel entries. The list is null until setCarModels fills it and
 * is read back through getCarModels.
 */
package com.quaralix.xiangdaijiadr.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the car models of a brand. The chosen model is returned in an Intent, so both
 * classes are Serializable.
 */
public class CarModelBean implements Serializable {
    private List<CarModel> carModels;

    public List<CarModel> getCarModels() {
        return carModels;
    }

    public void setCarModels(List<CarModel> carModels) {
        this.carModels = carModels;
    }

    /**
     * An inner, non-static class, so a serialized model carries its CarModelBean, and that bean's
     * full list, along with it.
     */
    public class CarModel implements Serializable {
        private int id;
        private int brand;
        private String model_type;
        private String name;
        private String description;

        public CarModel(int id, int brand, String model_type, String name, String description) {
            this.id = id;
            this.brand = brand;
            this.model_type = model_type;
            this.name = name;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            // Shows id, brand and name; model_type and description are left out.
            return "CarModel{id=" + id + ", brand=" + brand + ", name='" + name + "'}";
        }
    }
}
