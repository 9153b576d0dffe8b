/*
 * Shows the binder on a small order graph: it binds the order DTO into new Order, Customer and
 * Item objects, then changes the DTO and patches it onto the same Order. With the shared key field
 * set, the patch updates the bound Customer in place and matches item i1 by key. The keyless paper
 * item counts as new, and i2, which is absent from the DTO, is dropped because collection merging
 * stays off. The last line prints whether the Customer instance survived the patch.
 */
package example;

import br.com.eldavo.foundation.binder.ObjectBinder;
import br.com.eldavo.foundation.binder.commons.BindingConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds an order DTO with its customer and items into business objects, then patches them.
 */
public class BinderExample {

	public static class CustomerDto {
		public String chave;
		public String name;
	}

	public static class ItemDto {
		public String chave;
		public String product;
		public int quantity;
	}

	public static class OrderDto {
		public String chave;
		public CustomerDto customer;
		/**
		 * Initialized here so that main can add items straight to the DTO.
		 */
		public List<ItemDto> items = new ArrayList<ItemDto>();
	}

	public static class Customer {
		public String chave;
		public String name;
	}

	public static class Item {
		public String chave;
		public String product;
		public int quantity;

		@Override
		public String toString() {
			return chave + ":" + product + " x" + quantity;
		}
	}

	public static class Order {
		public String chave;
		public Customer customer;
		public List<Item> items;
	}

	private static ItemDto item(String chave, String product, int quantity) {
		final ItemDto item = new ItemDto();
		item.chave = chave;
		item.product = product;
		item.quantity = quantity;
		return item;
	}

	private static void print(String title, Order order) {
		System.out.println(title + ": order " + order.chave + " for " + order.customer.name
				+ ", items " + order.items);
	}

	public static void main(String[] args) {
		final ObjectBinder binder = new ObjectBinder();
		binder.setKeyField(BindingConstants.BO_KEY_FIELD);
		binder.addFieldExclusionPattern(BindingConstants.GROOVY_EXCLUSION_PATTERNS);

		final OrderDto dto = new OrderDto();
		dto.chave = "o1";
		dto.customer = new CustomerDto();
		dto.customer.chave = "c1";
		dto.customer.name = "Ana";
		dto.items.add(item("i1", "pen", 2));
		dto.items.add(item("i2", "ink", 1));

		final Order order = binder.bind(dto, Order.class);
		print("bound", order);

		// Kept so it can be compared with order.customer after the patch.
		final Customer customer = order.customer;
		dto.customer.name = "Ana Lima";
		dto.items.set(0, item("i1", "pen", 5));
		// Replacing element 1 with a keyless item leaves nothing in the DTO for the stored i2 to
		// match.
		dto.items.set(1, item(null, "paper", 3));
		binder.patch(dto, order);
		print("patched", order);
		System.out.println("same customer instance: " + (customer == order.customer));
	}

}
