-- Data set of the recipe API server stand-in (recipeserver.RecipeServer): 4 categories, 25 recipes.
-- Newest first means the highest recipe_id first; images are the files in upload/.
CREATE TABLE category(cid INT PRIMARY KEY, category_name VARCHAR(80), category_image VARCHAR(80));
CREATE TABLE recipe(recipe_id INT PRIMARY KEY, cat_id INT REFERENCES category(cid), recipe_title VARCHAR(120),
    recipe_image VARCHAR(80), video_url VARCHAR(200), content_type VARCHAR(10), recipe_description VARCHAR(2000),
    recipe_time VARCHAR(20), total_views INT, featured INT);
INSERT INTO category VALUES
(1, 'Desayunos', 'cat_desayunos.png'),
(2, 'Platos fuertes', 'cat_platos.png'),
(3, 'Sopas y caldos', 'cat_sopas.png'),
(4, 'Postres', 'cat_postres.png');
INSERT INTO recipe VALUES
(1, 1, 'Chilaquiles rojos', 'dish_red.png', '', 'Post', '<p>Totopos bañados en <b>salsa roja</b>, con crema, queso y cebolla.</p>', '20 min', 340, 1),
(2, 2, 'Tacos al pastor', 'dish_red.png', '', 'Post', '<p>Cerdo adobado con achiote y chiles, servido con <b>piña</b>, cilantro y cebolla.</p>', '45 min', 910, 1),
(3, 3, 'Pozole rojo', 'dish_red.png', 'video/pozole-rojo.mp4', 'video', '<p>Maíz pozolero y cerdo en caldo de chile guajillo.</p><ul><li>Lechuga</li><li>Rábano</li><li>Orégano</li></ul>', '3 h', 780, 1),
(4, 4, 'Arroz con leche', 'dish_yellow.png', '', 'Post', '<p>Arroz cocido en leche con canela y cáscara de limón.</p>', '40 min', 260, 0),
(5, 1, 'Huevos rancheros', 'dish_yellow.png', '', 'Post', '<p>Huevos estrellados sobre tortilla frita con salsa de jitomate.</p>', '15 min', 410, 0),
(6, 2, 'Enchiladas verdes', 'dish_green.png', '', 'Post', '<p>Tortillas rellenas de pollo en <b>salsa verde</b> de tomatillo.</p>', '35 min', 520, 0),
(7, 3, 'Sopa de tortilla', 'dish_brown.png', '', 'Post', '<p>Caldo de jitomate con tiras de tortilla, aguacate y chile pasilla.</p>', '30 min', 300, 0),
(8, 4, 'Flan napolitano', 'dish_yellow.png', '', 'Post', '<p>Flan de huevo y leche condensada con caramelo.</p>', '1 h', 450, 1),
(9, 1, 'Molletes', 'dish_brown.png', '', 'Post', '<p>Bolillo con frijoles refritos y queso gratinado, con pico de gallo.</p>', '15 min', 220, 0),
(10, 2, 'Mole poblano', 'dish_brown.png', '', 'Post', '<p>Pollo en mole de chiles secos, chocolate y especias.</p><p>Se sirve con <i>arroz rojo</i>.</p>', '2 h', 860, 1),
(11, 3, 'Caldo de res', 'dish_green.png', '', 'Post', '<p>Chambarete con elote, calabaza, zanahoria y col.</p>', '2 h', 190, 0),
(12, 4, 'Churros', 'dish_brown.png', 'video/churros.mp4', 'video', '<p>Masa frita cubierta de azúcar y canela, con chocolate caliente.</p>', '30 min', 640, 1),
(13, 1, 'Huevos a la mexicana', 'dish_yellow.png', '', 'Post', '<p>Huevo revuelto con jitomate, cebolla y chile serrano.</p>', '10 min', 380, 0),
(14, 2, 'Cochinita pibil', 'dish_red.png', '', 'Post', '<p>Cerdo marinado en achiote y naranja agria, cocido en hoja de plátano.</p>', '4 h', 700, 1),
(15, 3, 'Sopa de fideo', 'dish_red.png', '', 'Post', '<p>Fideo dorado en caldo de jitomate.</p>', '25 min', 330, 0),
(16, 4, 'Pastel tres leches', 'dish_yellow.png', '', 'Post', '<p>Bizcocho empapado en tres leches, cubierto de merengue.</p>', '1 h 30 min', 590, 0),
(17, 1, 'Enfrijoladas', 'dish_brown.png', '', 'Post', '<p>Tortillas en salsa de frijol con queso fresco y crema.</p>', '20 min', 170, 0),
(18, 2, 'Chiles rellenos', 'dish_green.png', '', 'Post', '<p>Chiles poblanos rellenos de queso, capeados, en caldillo de jitomate.</p>', '1 h', 480, 0),
(19, 3, 'Menudo', 'dish_red.png', '', 'Post', '<p>Pancita de res en caldo rojo con orégano y limón.</p>', '4 h', 150, 0),
(20, 4, 'Capirotada', 'dish_brown.png', '', 'Post', '<p>Pan con piloncillo, pasas, cacahuate y queso.</p>', '50 min', 120, 0),
(21, 1, 'Tamales verdes', 'dish_green.png', '', 'Post', '<p>Masa con pollo y salsa verde, cocida al vapor en hoja de maíz.</p>', '2 h', 360, 0),
(22, 2, 'Carne asada', 'dish_brown.png', '', 'Post', '<p>Arrachera a la parrilla con cebollitas y guacamole.</p>', '40 min', 530, 0),
(23, 3, 'Crema de elote', 'dish_yellow.png', '', 'Post', '<p>Crema de granos de elote con rajas de poblano.</p>', '30 min', 210, 0),
(24, 2, 'Tinga de pollo', 'dish_red.png', '', 'Post', '<p>Pollo deshebrado en salsa de chipotle y cebolla, sobre tostadas.</p>', '35 min', 440, 0),
(25, 2, 'Chiles en nogada', 'dish_green.png', '', 'Post', '<p>Chile poblano relleno de picadillo, con <b>nogada</b> y granada.</p>', '2 h', 820, 1);
