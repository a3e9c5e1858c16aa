/*
 * Holds a page of CarBrand entries. The list is set after parsing and read back whole, and each
 * brand is fixed at construction.
 */
package com.quaralix.xiangdaijiadr.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of car brands. A brand is handed to ChooseModelActivity in a Bundle, so both classes
 * are Serializable.
 */
public class CarBrandBean implements Serializable {
    /**
     * Null until setCarBrands is called.
     */
    private List<CarBrand> carBrands;

    public List<CarBrand> getCarBrands() {
        return carBrands;
    }

    public void setCarBrands(List<CarBrand> carBrands) {
        this.carBrands = carBrands;
    }

    /**
     * An inner, non-static class, so each CarBrand keeps a reference to its CarBrandBean.
     * Serializing one brand therefore also serializes the enclosing bean and its whole list.
     */
    public class CarBrand implements Serializable {
        private int id;
        private String name;
        private String logo;
        private String pyName;
        private String description;

        public CarBrand(int id, String name, String logo, String pyName, String description) {
            this.id = id;
            this.name = name;
            this.logo = logo;
            this.pyName = pyName;
            this.description = description;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        @Override
        public String toString() {
            // Leaves out pyName and description.
            return "CarBrand{id=" + id + ", name='" + name + "', logo='" + logo + "'}";
        }
    }
}
