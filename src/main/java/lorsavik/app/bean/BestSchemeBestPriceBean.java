/*
 * Holds three parallel sets of offer details for one product line, plus a JSONArray of mapped
 * products. The first set has no prefix, the second is prefixed recommend and the third is
 * prefixed myChoice. Every field is public and also has a plain getter and setter, so code can
 * read or write either way and both reach the same storage. Nothing is computed, checked or
 * converted. Rates, quantities, stock and benefits are all kept as text, so callers must parse
 * them themselves and must handle null, because any field that was never set reads as null.
 */
package lorsavik.app.bean;

import org.json.JSONArray;

/**
 * No constructor is declared, so the default one leaves every field null until a setter or a
 * direct assignment fills it. The class defines no equals, hashCode or toString, so two instances
 * holding identical values are still unequal under equals and cannot be matched as keys by
 * content.
 */
public class BestSchemeBestPriceBean {
    /**
     * The unprefixed group starts here and runs through benefitAmtWithQty. Its pack size field is
     * called packSize, while the recommend and myChoice groups call theirs ProductPackSize. A
     * rename or search across the groups therefore has to match each spelling separately.
     */
    public String distributor;
    public String distributorID;
    public String productName;
    public String productID;
    public String itemID;
    /**
     * stock and stockDisplay are independent strings with separate setters. Changing one leaves
     * the other as it was, so code that updates the stock value must also set the display text if
     * the two are meant to agree.
     */
    public String stock;
    public String stockDisplay;
    public String packSize;
    /**
     * qty, freeQty, schemeQty and schemeFree are stored exactly as given, and this class enforces
     * no relation among them. Because they are Strings, joining qty "5" and freeQty "1" with +
     * yields "51" rather than 6, so parse them before doing arithmetic.
     */
    public String qty;
    public String freeQty;
    public String schemeQty;
    public String schemeFree;
    /**
     * rate and unitRate are set separately, and unitRate is not derived here from rate or
     * packSize. A caller who changes rate without also setting unitRate leaves the old unit figure
     * in place.
     */
    public String rate;
    public String unitRate;
    /**
     * Of the three groups, only the unprefixed one has mappedProductID. The recommend and myChoice
     * groups each carry a MappingType but have no mapped product ID of their own.
     */
    public String mappingType;
    public String mappedProductID;
    /**
     * This is held as a String rather than a boolean, so whatever marker the caller stores is kept
     * verbatim. Comparisons against it are text comparisons, and the value is null when it was
     * never set.
     */
    public String productSelected;
    /**
     * benefitPercentage, benefitAmt and benefitAmtWithQty are plain stored text, and none of them
     * is worked out from rate or qty here. benefitAmtWithQty exists only in this unprefixed group;
     * the other two groups stop at a percentage and an amount.
     */
    public String benefitPercentage;
    public String benefitAmt;
    public String benefitAmtWithQty;
    /**
     * The recommend group begins here and runs through recommendBenefitAmt. It repeats the
     * unprefixed fields under the recommend prefix, except that it has no mapped product ID and no
     * benefit-with-quantity field.
     */
    public String recommendDistributor;
    public String recommendDistributorID;
    public String recommendProductName;
    public String recommendProductID;
    public String recommendItemID;
    public String recommendStock;
    public String recommendStockDisplay;
    public String recommendProductPackSize;
    public String recommendQty;
    public String recommendFreeQty;
    public String recommendSchemeQty;
    public String recommendSchemeFree;
    public String recommendRate;
    public String recommendUnitRate;
    public String recommendMappingType;
    public String recommendProductSelected;
    /**
     * selectedItem has no prefix even though it sits among the recommend fields, and neither of
     * the other groups has a counterpart. Nothing in this class links it to productSelected,
     * recommendProductSelected or myChoiceProductSelected; they are four independent values.
     */
    public String selectedItem;
    public String recommendBenefitPercentage;
    public String recommendBenefitAmt;
    /**
     * originalProductID is a single standalone field. The class does not compare it with
     * productID, recommendProductID or myChoiceProductID, nor copy it from them, so keeping them
     * consistent is up to the caller.
     */
    public String originalProductID;
    /**
     * The myChoice group mirrors the recommend group field for field, eighteen fields in each with
     * the same suffixes. The class has no method that copies one group into another, so filling
     * myChoice from recommend means setting each of the eighteen fields individually.
     */
    public String myChoiceDistributor;
    public String myChoiceDistributorID;
    public String myChoiceProductName;
    public String myChoiceProductID;
    public String myChoiceItemID;
    public String myChoiceStock;
    public String myChoiceStockDisplay;
    public String myChoiceProductPackSize;
    public String myChoiceQty;
    public String myChoiceFreeQty;
    public String myChoiceSchemeQty;
    public String myChoiceSchemeFree;
    public String myChoiceRate;
    public String myChoiceUnitRate;
    public String myChoiceMappingType;
    public String myChoiceProductSelected;
    public String myChoiceBenefitPercentage;
    public String myChoiceBenefitAmt;
    /**
     * This stores an array reference, not a copy. Any holder that adds to or removes from this
     * JSONArray changes what every other reader of this bean sees.
     */
    public JSONArray allMappedProducts;

    /**
     * The accessors are ordered alphabetically by name, with all getters first and then all
     * setters, rather than in field order. A new field needs its getter and its setter inserted
     * into each list.
     */
    public JSONArray getAllMappedProducts() {
        return allMappedProducts;
    }

    public String getBenefitAmt() {
        return benefitAmt;
    }

    public String getBenefitAmtWithQty() {
        return benefitAmtWithQty;
    }

    public String getBenefitPercentage() {
        return benefitPercentage;
    }

    public String getDistributor() {
        return distributor;
    }

    public String getDistributorID() {
        return distributorID;
    }

    public String getFreeQty() {
        return freeQty;
    }

    public String getItemID() {
        return itemID;
    }

    public String getMappedProductID() {
        return mappedProductID;
    }

    public String getMappingType() {
        return mappingType;
    }

    public String getMyChoiceBenefitAmt() {
        return myChoiceBenefitAmt;
    }

    public String getMyChoiceBenefitPercentage() {
        return myChoiceBenefitPercentage;
    }

    public String getMyChoiceDistributor() {
        return myChoiceDistributor;
    }

    public String getMyChoiceDistributorID() {
        return myChoiceDistributorID;
    }

    public String getMyChoiceFreeQty() {
        return myChoiceFreeQty;
    }

    public String getMyChoiceItemID() {
        return myChoiceItemID;
    }

    public String getMyChoiceMappingType() {
        return myChoiceMappingType;
    }

    public String getMyChoiceProductID() {
        return myChoiceProductID;
    }

    public String getMyChoiceProductName() {
        return myChoiceProductName;
    }

    public String getMyChoiceProductPackSize() {
        return myChoiceProductPackSize;
    }

    public String getMyChoiceProductSelected() {
        return myChoiceProductSelected;
    }

    public String getMyChoiceQty() {
        return myChoiceQty;
    }

    public String getMyChoiceRate() {
        return myChoiceRate;
    }

    public String getMyChoiceSchemeFree() {
        return myChoiceSchemeFree;
    }

    public String getMyChoiceSchemeQty() {
        return myChoiceSchemeQty;
    }

    public String getMyChoiceStock() {
        return myChoiceStock;
    }

    public String getMyChoiceStockDisplay() {
        return myChoiceStockDisplay;
    }

    public String getMyChoiceUnitRate() {
        return myChoiceUnitRate;
    }

    public String getOriginalProductID() {
        return originalProductID;
    }

    public String getPackSize() {
        return packSize;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductSelected() {
        return productSelected;
    }

    public String getQty() {
        return qty;
    }

    public String getRate() {
        return rate;
    }

    public String getRecommendBenefitAmt() {
        return recommendBenefitAmt;
    }

    public String getRecommendBenefitPercentage() {
        return recommendBenefitPercentage;
    }

    public String getRecommendDistributor() {
        return recommendDistributor;
    }

    public String getRecommendDistributorID() {
        return recommendDistributorID;
    }

    public String getRecommendFreeQty() {
        return recommendFreeQty;
    }

    public String getRecommendItemID() {
        return recommendItemID;
    }

    public String getRecommendMappingType() {
        return recommendMappingType;
    }

    public String getRecommendProductID() {
        return recommendProductID;
    }

    public String getRecommendProductName() {
        return recommendProductName;
    }

    public String getRecommendProductPackSize() {
        return recommendProductPackSize;
    }

    public String getRecommendProductSelected() {
        return recommendProductSelected;
    }

    public String getRecommendQty() {
        return recommendQty;
    }

    public String getRecommendRate() {
        return recommendRate;
    }

    public String getRecommendSchemeFree() {
        return recommendSchemeFree;
    }

    public String getRecommendSchemeQty() {
        return recommendSchemeQty;
    }

    public String getRecommendStock() {
        return recommendStock;
    }

    public String getRecommendStockDisplay() {
        return recommendStockDisplay;
    }

    public String getRecommendUnitRate() {
        return recommendUnitRate;
    }

    public String getSchemeFree() {
        return schemeFree;
    }

    public String getSchemeQty() {
        return schemeQty;
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    public String getStock() {
        return stock;
    }

    public String getStockDisplay() {
        return stockDisplay;
    }

    public String getUnitRate() {
        return unitRate;
    }

    /**
     * This keeps the caller's own array instance, so later changes the caller makes to it show
     * through getAllMappedProducts. Passing null clears the field.
     */
    public void setAllMappedProducts(JSONArray allMappedProducts) {
        this.allMappedProducts = allMappedProducts;
    }

    /**
     * Setters like this one accept any string, including null or non-numeric text, without
     * checking it. Parsing or validation errors surface only where a caller later converts the
     * value.
     */
    public void setBenefitAmt(String benefitAmt) {
        this.benefitAmt = benefitAmt;
    }

    public void setBenefitAmtWithQty(String benefitAmtWithQty) {
        this.benefitAmtWithQty = benefitAmtWithQty;
    }

    public void setBenefitPercentage(String benefitPercentage) {
        this.benefitPercentage = benefitPercentage;
    }

    public void setDistributor(String distributor) {
        this.distributor = distributor;
    }

    public void setDistributorID(String distributorID) {
        this.distributorID = distributorID;
    }

    public void setFreeQty(String freeQty) {
        this.freeQty = freeQty;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setMappedProductID(String mappedProductID) {
        this.mappedProductID = mappedProductID;
    }

    public void setMappingType(String mappingType) {
        this.mappingType = mappingType;
    }

    public void setMyChoiceBenefitAmt(String myChoiceBenefitAmt) {
        this.myChoiceBenefitAmt = myChoiceBenefitAmt;
    }

    public void setMyChoiceBenefitPercentage(String myChoiceBenefitPercentage) {
        this.myChoiceBenefitPercentage = myChoiceBenefitPercentage;
    }

    public void setMyChoiceDistributor(String myChoiceDistributor) {
        this.myChoiceDistributor = myChoiceDistributor;
    }

    public void setMyChoiceDistributorID(String myChoiceDistributorID) {
        this.myChoiceDistributorID = myChoiceDistributorID;
    }

    public void setMyChoiceFreeQty(String myChoiceFreeQty) {
        this.myChoiceFreeQty = myChoiceFreeQty;
    }

    public void setMyChoiceItemID(String myChoiceItemID) {
        this.myChoiceItemID = myChoiceItemID;
    }

    public void setMyChoiceMappingType(String myChoiceMappingType) {
        this.myChoiceMappingType = myChoiceMappingType;
    }

    public void setMyChoiceProductID(String myChoiceProductID) {
        this.myChoiceProductID = myChoiceProductID;
    }

    public void setMyChoiceProductName(String myChoiceProductName) {
        this.myChoiceProductName = myChoiceProductName;
    }

    public void setMyChoiceProductPackSize(String myChoiceProductPackSize) {
        this.myChoiceProductPackSize = myChoiceProductPackSize;
    }

    public void setMyChoiceProductSelected(String myChoiceProductSelected) {
        this.myChoiceProductSelected = myChoiceProductSelected;
    }

    public void setMyChoiceQty(String myChoiceQty) {
        this.myChoiceQty = myChoiceQty;
    }

    public void setMyChoiceRate(String myChoiceRate) {
        this.myChoiceRate = myChoiceRate;
    }

    public void setMyChoiceSchemeFree(String myChoiceSchemeFree) {
        this.myChoiceSchemeFree = myChoiceSchemeFree;
    }

    public void setMyChoiceSchemeQty(String myChoiceSchemeQty) {
        this.myChoiceSchemeQty = myChoiceSchemeQty;
    }

    public void setMyChoiceStock(String myChoiceStock) {
        this.myChoiceStock = myChoiceStock;
    }

    public void setMyChoiceStockDisplay(String myChoiceStockDisplay) {
        this.myChoiceStockDisplay = myChoiceStockDisplay;
    }

    public void setMyChoiceUnitRate(String myChoiceUnitRate) {
        this.myChoiceUnitRate = myChoiceUnitRate;
    }

    public void setOriginalProductID(String originalProductID) {
        this.originalProductID = originalProductID;
    }

    public void setPackSize(String packSize) {
        this.packSize = packSize;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductSelected(String productSelected) {
        this.productSelected = productSelected;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRecommendBenefitAmt(String recommendBenefitAmt) {
        this.recommendBenefitAmt = recommendBenefitAmt;
    }

    public void setRecommendBenefitPercentage(String recommendBenefitPercentage) {
        this.recommendBenefitPercentage = recommendBenefitPercentage;
    }

    public void setRecommendDistributor(String recommendDistributor) {
        this.recommendDistributor = recommendDistributor;
    }

    public void setRecommendDistributorID(String recommendDistributorID) {
        this.recommendDistributorID = recommendDistributorID;
    }

    public void setRecommendFreeQty(String recommendFreeQty) {
        this.recommendFreeQty = recommendFreeQty;
    }

    public void setRecommendItemID(String recommendItemID) {
        this.recommendItemID = recommendItemID;
    }

    public void setRecommendMappingType(String recommendMappingType) {
        this.recommendMappingType = recommendMappingType;
    }

    public void setRecommendProductID(String recommendProductID) {
        this.recommendProductID = recommendProductID;
    }

    public void setRecommendProductName(String recommendProductName) {
        this.recommendProductName = recommendProductName;
    }

    public void setRecommendProductPackSize(String recommendProductPackSize) {
        this.recommendProductPackSize = recommendProductPackSize;
    }

    public void setRecommendProductSelected(String recommendProductSelected) {
        this.recommendProductSelected = recommendProductSelected;
    }

    public void setRecommendQty(String recommendQty) {
        this.recommendQty = recommendQty;
    }

    public void setRecommendRate(String recommendRate) {
        this.recommendRate = recommendRate;
    }

    public void setRecommendSchemeFree(String recommendSchemeFree) {
        this.recommendSchemeFree = recommendSchemeFree;
    }

    public void setRecommendSchemeQty(String recommendSchemeQty) {
        this.recommendSchemeQty = recommendSchemeQty;
    }

    public void setRecommendStock(String recommendStock) {
        this.recommendStock = recommendStock;
    }

    public void setRecommendStockDisplay(String recommendStockDisplay) {
        this.recommendStockDisplay = recommendStockDisplay;
    }

    public void setRecommendUnitRate(String recommendUnitRate) {
        this.recommendUnitRate = recommendUnitRate;
    }

    public void setSchemeFree(String schemeFree) {
        this.schemeFree = schemeFree;
    }

    public void setSchemeQty(String schemeQty) {
        this.schemeQty = schemeQty;
    }

    /**
     * Setting selectedItem leaves every ProductSelected field untouched, and setting those fields
     * does not change selectedItem.
     */
    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setStockDisplay(String stockDisplay) {
        this.stockDisplay = stockDisplay;
    }

    public void setUnitRate(String unitRate) {
        this.unitRate = unitRate;
    }
}
