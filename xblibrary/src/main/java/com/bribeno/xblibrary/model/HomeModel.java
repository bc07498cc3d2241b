package com.bribeno.xblibrary.model;

public class HomeModel extends BaseModel {
    public Home result;

	public HomeModel() {
	}

	/**
	 * Returns false for anything that is not a HomeModel; otherwise
	 * delegates to Home.equals on the two result fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HomeModel)) return false;
		HomeModel homeModel = (HomeModel) o;
		return result.equals(homeModel.result);
	}
	
}
