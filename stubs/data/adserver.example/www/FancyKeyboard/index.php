[{"pkg_name":"fancy.keyboard.app.firekeyboard","app_name":"Fire Keyboard","icon_url":"http://adserver.example/www/FancyKeyboard/icons/firekeyboard.png"},
{"pkg_name":"fancy.keyboard.app.springkeyboard","app_name":"Spring Keyboard","icon_url":"http://adserver.example/www/FancyKeyboard/icons/springkeyboard.png"}]
